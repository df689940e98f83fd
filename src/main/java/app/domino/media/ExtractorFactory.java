/*
 * Shared single instance of an l_2 implementation whose createExtractors returns whatever d_2.a()
 * produces.
 */
package app.domino.media;

import com.applovin.exoplayer2.e.f.d_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l_2;

public final class ExtractorFactory implements l_2 {
    public static final ExtractorFactory INSTANCE = new ExtractorFactory();

    @Override
    public final h_2[] createExtractors() {
        return d_2.a();
    }
}
