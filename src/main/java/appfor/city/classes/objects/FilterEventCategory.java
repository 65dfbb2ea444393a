/*
 * Keeps the user's selected event categories, stored as JSON in shared preferences under
 * "filter_event_category". setFromSharedPref loads the stored list; on first use it seeds the list
 * from the given items, saves it, and reloads. The other methods build a dash-joined id string and
 * check or remove entries by id.
 */
package appfor.city.classes.objects;

import android.content.Context;

import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FilterEventCategory {
    public List<Item> selectedCategories = new ArrayList<>();

    public void setFromSharedPref(Context cnt, List<Item> additionalItems) {
        String stringObject = SharedData.getFromPrefString(cnt,"filter_event_category", "");
        // When nothing is stored yet, the given items are appended, saved, and the method calls
        // itself once more. The second call ends in the first branch only because save has just
        // written non-empty JSON.
        if(!Helper.isStringEmpty(stringObject)) {
            FilterEventCategory newObject;

            Gson gson = new Gson();
            newObject = gson.fromJson(SharedData.getFromPrefString(cnt,"filter_event_category", ""), FilterEventCategory.class);

            // The in-memory list is replaced by the deserialized one, dropping any items added
            // before loading.
            selectedCategories = newObject.selectedCategories;
        } else {
            selectedCategories.addAll(additionalItems);
            save(cnt);
            setFromSharedPref(cnt, additionalItems);
        }
    }

    public void save(Context cnt) {
        FilterEventCategory newObject = new FilterEventCategory();
        newObject.selectedCategories = selectedCategories;

        Gson gson = new Gson();
        String json = gson.toJson(newObject);

        new SharedData().setPrefString(cnt,"filter_event_category", json);
    }

    public String getCategoriesId() {
        if(selectedCategories.size() > 0) {
            StringBuilder splitted = new StringBuilder();
            for (Item category : selectedCategories) {
                splitted.append(category.id).append("-");
            }

            // This drops the trailing dash. For example, ids 3 and 7 build "3-7-", which becomes
            // "3-7". An empty selection returns "0" instead.
            splitted = new StringBuilder(splitted.substring(0, splitted.length() - 1));
            return splitted.toString();
        }

        return "0";
    }

    public boolean isItemCategorySelected(Item category) {
        for (Item selectedCategory : selectedCategories) {
            // Categories match by id only, so a different Item instance with the same id counts as
            // selected.
            if (selectedCategory.id == category.id) {
                return true;
            }
        }
        return false;
    }

    public void removeCategory(Item categoryItem) {
        int index = 0;
        for (Item selectedCategory : selectedCategories) {
            if (selectedCategory.id == categoryItem.id) {
                // Only the first entry with a matching id is removed. Returning right after remove
                // also stops the for-each from going on over a changed list, which would throw
                // ConcurrentModificationException.
                selectedCategories.remove(index);
                return;
            }
            index++;
        }
    }
}
