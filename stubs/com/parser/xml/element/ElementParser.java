/*
 * Replacement for the XML path parser library (com.parser.xml.element), which can't be had: reads
 * XML with namespaces and runs the handlers whose path is the current element's, in list order.
 */
package com.parser.xml.element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public final class ElementParser extends DefaultHandler {
    private final Map<String, List<ElementHandler>> handlersByPath = new HashMap<>();
    private final Object result;
    private final Deque<String> paths = new ArrayDeque<>();
    private final Deque<StringBuilder> texts = new ArrayDeque<>();

    private ElementParser(List<? extends ElementHandler> handlers, Object result) {
        for (ElementHandler handler : handlers) {
            handlersByPath.computeIfAbsent(handler.path, p -> new ArrayList<>()).add(handler);
        }
        this.result = result;
    }

    public static void parse(InputStream in, List<? extends ElementHandler> handlers, Object result)
            throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(in, new ElementParser(handlers, result));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    private static String step(String uri, String name) {
        return uri == null || uri.isEmpty() ? name : "[" + uri + "]" + name;
    }

    private List<ElementHandler> handlers() {
        return handlersByPath.getOrDefault(paths.peek(), Collections.emptyList());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        paths.push((paths.isEmpty() ? "" : paths.peek()) + "/" + step(uri, localName));
        texts.push(new StringBuilder());
        for (ElementHandler handler : handlers()) {
            if (handler.type == ElementType.TAG) {
                handler.onTag(true, result);
            } else if (handler.type == ElementType.ATTRIBUTE) {
                for (int i = 0; i < handler.attributeNames.length; i++) {
                    String name = handler.attributeNames[i];
                    String attributeUri = "";
                    if (name.startsWith("[")) {
                        attributeUri = name.substring(1, name.indexOf(']'));
                        name = name.substring(name.indexOf(']') + 1);
                    }
                    handler.onAttribute(i, attributes.getValue(attributeUri, name), result);
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        texts.peek().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String text = texts.pop().toString();
        for (ElementHandler handler : handlers()) {
            if (handler.type == ElementType.CHARACTER) {
                handler.onCharacters(text, result);
            } else if (handler.type == ElementType.TAG) {
                handler.onTag(false, result);
            }
        }
        paths.pop();
    }
}
