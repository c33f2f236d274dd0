package com.mivorio.dev7228.app7098;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shared path building for item mappings. Group paths point to media:group under each item.
 */
abstract class RssItemMappingBase {

    public String getGroupPath() {
        return getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "group";
    }

    public abstract Map getFieldMappings();

    public abstract String getItemPath();

    /**
     * Item-level media:thumbnail is always mapped. The thumbnail inside media:group is added only
     * when allowMergedItemsBySubject is true.
     */
    public void addThumbnailMappings(ArrayList mappingList, boolean allowMergedItemsBySubject) {
        mappingList.add(new RssItemThumbnailMapping(this,
            com.feedxml.path.handler.PathHandlerType.ATTRIBUTE,
            getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
            "url"));
        if (allowMergedItemsBySubject) {
            mappingList.add(new RssConditionalThumbnailMapping(this,
                com.feedxml.path.handler.PathHandlerType.ATTRIBUTE,
                getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
                "url"));
        }
    }

    /**
     * No extra item mappings by default; subclasses override this.
     */
    public void addItemMappings(ArrayList items) {
    }

    /**
     * Maps media:group children: thumbnail to thumb, content url and format, uploaded to
     * "updated", and description to "description".
     */
    public void addMediaMappings(ArrayList mappingList) {
        mappingList.add(new RssGroupThumbnailMapping(this,
                com.feedxml.path.handler.PathHandlerType.ATTRIBUTE,
                getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
                "url"));
        mappingList.add(new RssContentFormatMapping(this,
            com.feedxml.path.handler.PathHandlerType.ATTRIBUTE,
            getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "content",
            "url", "[" + "http://gdata.youtube.com/schemas/2007" + "]" + "format"));
        com.mivorio.dev7228.app7098.FeedParser.addCharacterHandler(mappingList, "updated", getGroupPath() + "/[" + "http://gdata.youtube.com/schemas/2007" + "]" + "uploaded");
        com.mivorio.dev7228.app7098.FeedParser.addCharacterHandler(mappingList, "description", getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "description");
    }

}
