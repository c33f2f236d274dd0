package com.mivorio.dev7228.app7098;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public final class FeedEntry {
    private String title;
    private String initialDate;
    private String link;
    private String mediaLink;
    private String description;
    private String content;
    private String pubDate;
    private String updated;
    private String encoded;
    private String thumb;
    private long channelId;
    private String xmlBase; // xml:base for item
    private String feedXmlBase; // xml:base for feed
    private ContentResolver resolver;
    private boolean hasPending;
    

    FeedEntry(ContentResolver resolver, long channelId) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.initialDate = FeedDates.defaultDate();
        reset();
        feedXmlBase = "";
    }
    
    public final void reset() {
        this.title = "";
        this.link = "";
        this.mediaLink = "";
        this.thumb = "";
        this.description = "";
        this.content = "";
        this.pubDate = initialDate;
        this.updated = "";
        this.encoded = "";
        this.xmlBase = "";
        hasPending = true;
    }
    

    // Plain text of the description (or of the content if there is none), at most 300 characters
    final private static String buildSummary(String desc, String content) {
        
        String baseHtml;
        if (desc == null || desc.equals(""))
        {
            baseHtml = content;
        }
        else
        {
            baseHtml = desc;
        }
        Document parser = Parser.parse(baseHtml, "");
        if(parser == null)
        {
            parser = Document.createShell("");
            Element root = parser.body();
            List<Node> children = Parser.parseFragment(baseHtml, root, "");
            Node[] nodes = children.toArray(new Node[children.size()]);
            for (Node child : nodes) {
                root.appendChild(child);
            }
        }
        String summary = baseHtml;
        if(parser != null)
        {
            summary = parser.body().text();
        }
        if(summary.length() > 300)
        {
            summary = summary.substring(0,300);
        }
        return summary;
    }

    
    public final void saveEntry() {

        if (hasPending) {
            ContentValues values = new ContentValues();
            // If the description is empty, use the encoded content
            if ((description == null || description.equals("")) && encoded != null && !encoded.equals("")) {
                description = encoded;
            }
            // If the content is empty, use the encoded content
            if ((content == null || content.equals("")) && encoded != null && !encoded.equals("")) {
                content = encoded;
            }

            if (pubDate.equals(initialDate) && updated != null && !updated.equals("")) {
                pubDate = updated;
            }
            
            values.put("title", title);
            values.put("link", link);
            values.put("media_link", mediaLink);
            values.put("description", description);
            values.put("content", content);
            values.put("channel_id", channelId);
            values.put("pubdate", pubDate);
            values.put("updated", updated);
            values.put("thumb", thumb);
            values.put("summary", buildSummary(description, content));
            
            Bitmap value = null;
            if (thumb != null && !thumb.equals("")) {
                InputStream input = null;
                try {
                    URL imageUrl = new URL(thumb);
                    Object urlContent = imageUrl.getContent();
                    BitmapFactory.Options decoder = null;             
                    input = (InputStream) urlContent;
                    BufferedInputStream stream = new BufferedInputStream(input, 4096);
                    decoder = new BitmapFactory.Options();
                    decoder.inJustDecodeBounds = true;
                    SafeSkipInputStream newStream = new SafeSkipInputStream(stream);
                    BitmapFactory.decodeStream(newStream, null, decoder);
                    if (decoder.outWidth != -1 && decoder.outHeight != -1) {
                        final int size = 100;
                        // Scale by the side that is farther from the target size
                        int i = Math.abs(decoder.outHeight - size) < Math.abs(decoder.outWidth - size) ? 0 : 1;
                        double pixelCount = decoder.outHeight * decoder.outWidth;
                        if (pixelCount >= 40000)
                        {
                            double sampleSize = Math.pow(2, Math.floor(Math.log(i == 1 ? (double) (decoder.outHeight / size)
                                    : (double) (decoder.outWidth / size))
                                    / Math.log(2)));
                            decoder.inSampleSize = (int) sampleSize;
                        }
                        decoder.inJustDecodeBounds = false;
                    } else {
                        decoder = null;
                    }
                    stream.close();
                    if (input != null)
                        input.close();
                    
                    // Redo the download now that we have the decode information
                    urlContent = imageUrl.getContent();
                    input = (InputStream) urlContent;
                    stream = new BufferedInputStream(input, 4096);
                    newStream = new SafeSkipInputStream(stream);        
                    value = BitmapFactory.decodeStream(newStream, null, decoder);
                    if (value == null) {
                        values.put("thumb","");
                    }
                    stream.close();
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    values.put("thumb","");
                    try {
                        if (input != null)
                            input.close();
                    } catch (Exception closeError) {
                    }
                }
            }
            

            Uri uri = resolver.insert(EntryColumns.ENTRIES_URI, values);

            if (value != null)
            {
                try (OutputStream outStream = resolver.openOutputStream(uri, "w")) {
                    value.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                    
                    outStream.flush();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    public final void setField(String key, String val) {
        
        if (key == "title") {
            title = val;
        } else if (key == "link") {

            String link = val;
            if(link.startsWith("/"))
            {
                link = link.substring(1);
            }
        
            if (link != null) {
                if (!xmlBase.equals("") && link.indexOf("://") == -1) {
                    this.link = xmlBase + "/" + link;
                } else {
                    this.link = link;
                }
            }
            
            this.link = this.link.replaceAll("\u0000", "");
        } else if (key == "media_link") {
            String mediaLink = val;
            if(mediaLink.startsWith("/"))
            {
            	mediaLink = mediaLink.substring(1);
            }
            if (mediaLink != null) {
                if (!xmlBase.equals("") && mediaLink.indexOf("://") == -1) {
                    this.mediaLink = xmlBase + "/" + mediaLink;
                } else {
                    this.mediaLink = mediaLink;
                }
            }
            
            this.mediaLink = this.mediaLink.replaceAll("\u0000", "");
        } else if (key == "description") {
            if (!description.equals(""))
                description += " ";
            description += val;
        } else if (key == "content") {
            if (!content.equals(""))
                content += " ";
            content += val;
        } else if (key == "pubdate") {
            pubDate = FeedDates.formatDate(val);
        } else if (key == "updated") {
            updated = FeedDates.formatDate(val);
        } else if (key == "thumb") {
            thumb = val;
        } else if (key == "encoded") {
            encoded = val;
        } else if (key == "xmlbase")
        {
            String base = val;
            if (base.startsWith("/")) {
                base = base.substring(1);
            }
            if (base.endsWith("/")) {
                base = base.substring(0, base.length()-1);
            }
            if (xmlBase.equals("")) {
                if (!feedXmlBase.equals("")) {
                    xmlBase = feedXmlBase + "/" + base;
                }
                else {
                    xmlBase = base;
                }
            } else {
                xmlBase = xmlBase + "/" + base;
            }
        } else if (key == "feed_xmlbase") {
            String url = val;
            int pos = url.lastIndexOf("/");
            if (pos != -1 && url.indexOf(".", pos) != -1 && !url.startsWith("//", pos - 1)) {
                // Strip off filename
                url = url.substring(0, pos);
            }
            if (url.endsWith("/"))
                url = url.substring(0, url.length()-1);
            feedXmlBase = url;
        }
    }
}
