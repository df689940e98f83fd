/*
 * Lets a caller intercept HTML tags during Html.fromHtml by putting itself in as the SAX content
 * handler of the underlying XML reader. The framework calls handleTag for the first tag it does
 * not know. That call saves the reader's handler and installs this object, so every later SAX
 * event passes through here. Start and end events are offered to the listener before being
 * forwarded. A stack of booleans records, for each open element, whether the listener consumed its
 * start.
 */
package fenreria.ads;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser implements Html.TagHandler, ContentHandler {

    public interface HtmlTagListener {
        boolean onTag(boolean open, String name, Editable output, Attributes attrs);
    }

    public ContentHandler delegate;
    public Editable output;
    public final HtmlTagListener listener;
    public final ArrayDeque<Boolean> openTags = new ArrayDeque<>();

    public HtmlParser(HtmlTagListener listener) {
        this.listener = listener;
    }

    public static Spanned fromHtmlWithListener(String htmlString, HtmlTagListener listener) {
        return Html.fromHtml(htmlString,
                null,
                new HtmlParser(listener));
    }

    /**
     * After delegate is set this does nothing. That covers calls reached when unconsumed elements
     * are forwarded to the original handler.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // On the first tag, take over the reader's content handler and forward to the original one
        if (delegate == null) {
            this.output = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // Pushes false for the tag whose start already went through the original handler. When
            // its end arrives, the pop yields false and the end is forwarded too, keeping the
            // stack balanced.
            this.openTags.addLast(false);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        boolean processed = listener.onTag(true, localName, output, attrs);
        openTags.addLast(processed);
        if (!processed) {
            delegate.startElement(uri, localName, qName, attrs);
        }
    }

    /**
     * Returns the value of the first attribute whose local name matches, or null when none does.
     */
    public static String getAttributeValue(Attributes attributes, String localName) {
        int length = attributes.getLength();
        for (int index = 0; index < length; index++) {
            if (localName.equals(attributes.getLocalName(index))) {
                return attributes.getValue(index);
            }
        }
        return null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Pops the flag pushed by the matching start. The listener then hears every end tag with
        // null attributes, even ones it did not consume.
        boolean parentProcessed = openTags.removeLast();
        if (!parentProcessed) delegate.endElement(uri, localName, qName);
        listener.onTag(false, localName, output, null);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        delegate.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }
}
