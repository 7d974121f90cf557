/*
 * Turns a menu JSON object into a flat list of rows for display. parseGroups reads each entry of
 * "groups" into a MenuSection, and buildEntries flattens the sections so that each section yields
 * a header entry followed by one link entry per item. Each entry has either header or link set,
 * never both. For example, one group titled "A" with two items becomes [header A, link, link].
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MenuEntry
{
    MenuHeader header;
    MenuLink link;

    static final class MenuSection
    {
        String title;
        List<MenuItem2> items;
    }

    static final class MenuHeader
    {
        String title;
    }

    static final class MenuItem2
    {
        String title;
        String description;
        String href;
        String authLevel;

        private MenuItem2(){}

        @NonNull
        static List<MenuItem2> parseItems(@Nullable JSONArray itemsArray) throws JSONException
        {
            //parse items
            List<MenuItem2> items = new ArrayList<>();
            if (itemsArray != null)
            {
                for (int j = 0, len = itemsArray.length(); j < len; j++)
                {
                    JSONObject itemObj = itemsArray.getJSONObject(j);
                    MenuItem2 item2 = null;
                    if (itemObj != null)
                    {
                        item2 = new MenuItem2();
                        item2.title = itemObj.optString("title", "");
                        item2.description = itemObj.optString("desc", "");
                        item2.href = itemObj.optString("href", "");
                        item2.authLevel = itemObj.optString("authLevel", "");
                    }
                    items.add(item2);
                }
            }
            return items;
        }
    }

    static final class MenuLink
    {
        String title;
        String description;
        String href;
        String authLevel;
    }

    private MenuEntry(){}

    @NonNull
    static List<MenuEntry> parseGroups(JSONObject json) throws JSONException
    {
        //parse groups
        JSONArray groups = json.getJSONArray("groups");

        List<MenuSection> menuSections = new ArrayList<>();
        if (groups != null)
        {
            for (int i = 0, size = groups.length(); i < size; i++)
            {
                JSONObject groupObj = groups.getJSONObject(i);
                if (groupObj != null)
                {
                    MenuSection section = new MenuSection();
                    section.title =groupObj.optString("title", "");
                    section.items = MenuItem2.parseItems(groupObj.getJSONArray("items"));
                    menuSections.add(section);
                }
            }
        }

        // build entries
        return buildEntries(menuSections);
    }

    @NonNull
    @VisibleForTesting
    private static List<MenuEntry> buildEntries(List<MenuSection> sections)
    {
        List<MenuEntry> menuEntries = new ArrayList<>();
        for (MenuSection section: sections)
        {
            String title = section.title;
            List<MenuItem2> items = section.items;
            if (title != null)
            {
                MenuEntry menuEntry = new MenuEntry();
                menuEntry.header = new MenuHeader();
                menuEntry.header.title = title;
                menuEntry.link = null;
                menuEntries.add(menuEntry);
            }
            if (items != null && !items.isEmpty())
            {
                for (MenuItem2 item: items)
                {
                    MenuEntry menuEntry = new MenuEntry();
                    menuEntry.header = null;
                    menuEntry.link = new MenuLink();
                    menuEntry.link.title = item.title;
                    menuEntry.link.description = item.description;
                    menuEntry.link.href = item.href;
                    menuEntry.link.authLevel = item.authLevel;
                    menuEntries.add(menuEntry);
                }
            }
        }
        return menuEntries;
    }
}
