/*
 * Declares a message type with no accessors of its own, a shared default instance, and a parseFrom
 * that decodes a byte array against that default. The z method serves new instances, builders, a
 * field-name table, the default instance, and a parser that is created once and then reused.
 */
package app.wire;

public final class VersionedContent extends
    lf.y_2<VersionedContent, VersionedContent.Builder> 
    implements lf.s0_2
{
    public VersionedContent() {
      lf.h_2 emptyContent = lf.h_2.b;
    }


    public static app.wire.VersionedContent parseFrom(
        byte[] data)
        throws lf.b0_2 {
      // Passes the default instance and the bytes to lf.y_2.U; lf.b0_2 is a checked exception, so
      // callers must catch or declare it.
      return lf.y_2.U(
          DEFAULT_INSTANCE, data);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object z(
        lf.y_2.f_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new VersionedContent();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "version_",
              "content_",
            };
            String info = "";
            return lf.y_2.O(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          lf.z0_2<VersionedContent> parser = PARSER;
          // The volatile field is read again under the class lock, so only one parser is ever
          // stored even when first calls race.
          if (parser == null) {
            synchronized (VersionedContent.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new lf.y_2.b_2<VersionedContent>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          // Always 1; nothing is checked.
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    public static final VersionedContent DEFAULT_INSTANCE;
    static {
      // Built at class load, so getDefaultInstance, getInstance and parseFrom all use the same
      // object.
      VersionedContent defaultInstance = new VersionedContent();
       DEFAULT_INSTANCE = defaultInstance;
      lf.y_2.Y(
          VersionedContent.class, defaultInstance);
    }

    public static VersionedContent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile lf.z0_2<VersionedContent> PARSER;

    /**
     * Returns the same object as getDefaultInstance.
     */
    public static VersionedContent getInstance() {
    	return DEFAULT_INSTANCE;
    }
    public static final class Builder extends
        lf.y_2.a_2<
          VersionedContent, Builder> implements
        lf.s0_2
    {
      public Builder() {
        // A new builder starts from the shared default instance.
        super(VersionedContent.getDefaultInstance());
      }
    }
}
