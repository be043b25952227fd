/*
 * Reads one XML message from a byte buffer with an XmlPullParser. It sends the first element to an
 * XmlParserHelper method by tag name and returns the parsed Command. An error element throws
 * PushException, and other element names give null.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlMessageParser {

	private XmlPullParser parser;
	/**
	 * An XmlPullParserException during setup is caught and ignored, so parser is unset if the
	 * factory fails.
	 */
	XmlMessageParser() {
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			parser = pullFactory.newPullParser();
			parser.setFeature("", true); //$NON-NLS-1$

		} catch (XmlPullParserException e) { // ignored
		}
	}

	Command parse(byte[] buff, XmlListener listener) throws PushException, IOException, XmlPullParserException {
		// InputStreamReader without a charset decodes the bytes with the platform default
		// encoding.
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(buff)));
		parser.next(); //move to the first element from <xml> header
		int type = parser.getEventType();
		String name = parser.getName();
		// Only a start tag is dispatched; any other first event ends in a null return.
		if (type == XmlPullParser.START_TAG) {
			if (name.equals("message")) { //$NON-NLS-1$
				return XmlParserHelper.parseMessage(parser);
			} else if (name.equals("")) { //$NON-NLS-1$
				return XmlParserHelper.parseIq(parser, listener);
			} else if (name.equals("presence")) { //$NON-NLS-1$
				return XmlParserHelper.parsePresence(parser);
			} else if (parser.getName().equals("stream")) { //$NON-NLS-1$
				// nothing to do
			} else if (parser.getName().equals("error")) { //$NON-NLS-1$
				// The parsed error content goes into the exception instead of a Command.
				throw new PushException(XmlParserHelper.parseError(parser));
			} else if (parser.getName().equals("warning")) { //$NON-NLS-1$
				parser.next();
				if (parser.getName().equals("multi-login")) { //$NON-NLS-1$
					// nothing to do
				}
			} else if (parser.getName().equals("bind")) { //$NON-NLS-1$
			}
		}
		// Reached for stream, warning, bind and any unmatched tag, so callers must expect null.
		return null;
	}

	
}
