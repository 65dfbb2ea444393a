/*
 * Holds the device's notification settings: int flags where 1 means on, and the calendar
 * categories chosen for daily notices. The settings are kept as JSON in shared preferences under
 * "notification" and mirrored into Firebase Cloud Messaging topic subscriptions. setFromSharedPref
 * loads the stored copy. On first use it calls setFirebaseTopic with the default flags, which
 * subscribes topics and saves, and then reloads. Most topics are set twice, once with an
 * "android_" prefix and once without, though the test topics use different names.
 */
package appfor.city.classes.objects;

import android.content.Context;
import android.util.Log;

import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Notification {

    private static final String TAG = "Notification";
    /**
     * The defaults enable every channel except the developer test topic.
     */
    public int notification_device_calendar = 1;
    public int notification_device_calendar_daily = 1;
    public int notification_device_news = 1;
    public int notification_device_news_daily = 1;
    public int notification_device_general = 1;
    public int notification_device_test = 0;
    public List<Item> notification_device_calendar_categories = new ArrayList<>();

    public void setFromSharedPref(Context cnt) {
        String stringObject = SharedData.getFromPrefString(cnt,"notification", "");
        // On first use, setFirebaseTopic saves the settings, so the call below reads non-empty
        // JSON and ends in the first branch.
        if(!Helper.isStringEmpty(stringObject)) {
            Notification newObject;

            Gson gson = new Gson();
            newObject = gson.fromJson(SharedData.getFromPrefString(cnt,"notification", ""), Notification.class);

            // If Gson returns null, for example for the JSON literal null, the current field
            // values stay in place.
            if(newObject != null) {
                notification_device_calendar = newObject.notification_device_calendar;
                notification_device_calendar_daily = newObject.notification_device_calendar_daily;
                notification_device_news = newObject.notification_device_news;
                notification_device_news_daily = newObject.notification_device_news_daily;
                notification_device_general = newObject.notification_device_general;
                notification_device_test = newObject.notification_device_test;
                notification_device_calendar_categories = newObject.notification_device_calendar_categories;
            }
        } else {
            setFirebaseTopic(cnt, new ArrayList<>());
            setFromSharedPref(cnt);
        }
    }

    public void setFirebaseTopic(Context cnt, List<Item> lastCategories) {
        FirebaseMessaging firebase = FirebaseMessaging.getInstance();

        // These two broadcast topics are subscribed on every call and never unsubscribed here.
        firebase.subscribeToTopic("android_all");
        firebase.subscribeToTopic("all");

        // Topics for the previous category selection are unsubscribed before the current ones are
        // subscribed, so categories that were deselected stop receiving.
        for (Item lastCategory : lastCategories) {
            firebase.unsubscribeFromTopic("android_calendar_daily_" + lastCategory.id);
            firebase.unsubscribeFromTopic("calendar_daily_" + lastCategory.id);
        }

        // Per-category daily topics are subscribed only when categories exist and the general
        // daily flag is 0. With the flag at 1, the general calendar_daily topics are used instead.
        if(notification_device_calendar_categories.size() > 0 && notification_device_calendar_daily == 0) {
            for (Item category : notification_device_calendar_categories) {
                firebase.subscribeToTopic("android_calendar_daily_" + category.id);
                firebase.subscribeToTopic("calendar_daily_" + category.id);
            }
        }

        // Each flag counts as on only when it equals 1; any other value unsubscribes the topic.
        subscribeOrUnsubscribe(firebase, "android_calendar_daily", notification_device_calendar_daily == 1);
        subscribeOrUnsubscribe(firebase, "android_calendar", notification_device_calendar == 1);
        subscribeOrUnsubscribe(firebase, "android_news", notification_device_news == 1);
        subscribeOrUnsubscribe(firebase, "android_news_daily", notification_device_news_daily == 1);
        subscribeOrUnsubscribe(firebase, "android_general", notification_device_general == 1);
        subscribeOrUnsubscribe(firebase, "developer_test_android", notification_device_test == 1);

        subscribeOrUnsubscribe(firebase, "calendar_daily", notification_device_calendar_daily == 1);
        subscribeOrUnsubscribe(firebase, "calendar", notification_device_calendar == 1);
        subscribeOrUnsubscribe(firebase, "news", notification_device_news == 1);
        subscribeOrUnsubscribe(firebase, "news_daily", notification_device_news_daily == 1);
        subscribeOrUnsubscribe(firebase, "general", notification_device_general == 1);
        subscribeOrUnsubscribe(firebase, "test_android", notification_device_test == 1);

        // Saving comes last, so stored JSON reflects the flags just pushed to Firebase.
        saveNotificationSettings(cnt);
    }

    private void subscribeOrUnsubscribe(FirebaseMessaging firebase, String topic, boolean subscribe) {
        if (subscribe) {
            // Firebase calls run asynchronously and the listeners only log. The complete listener
            // runs after a failure too, so a failure logs both lines.
            firebase.subscribeToTopic(topic)
                    .addOnCompleteListener(task -> Log.d(TAG, "Subscribed to topic: " + topic))
                    .addOnFailureListener(e -> Log.e(TAG, "Failed to subscribe to topic: " + topic, e));
        } else {
            firebase.unsubscribeFromTopic(topic)
                    .addOnCompleteListener(task -> Log.d(TAG, "Unsubscribed from topic: " + topic))
                    .addOnFailureListener(e -> Log.e(TAG, "Failed to unsubscribe from topic: " + topic, e));
        }
    }

    private void saveNotificationSettings(Context cnt) {
        // Only the instance fields are copied; TAG is static and is not part of the JSON.
        Notification newObject = new Notification();
        newObject.notification_device_calendar = notification_device_calendar;
        newObject.notification_device_calendar_daily = notification_device_calendar_daily;
        newObject.notification_device_news = notification_device_news;
        newObject.notification_device_news_daily = notification_device_news_daily;
        newObject.notification_device_general = notification_device_general;
        newObject.notification_device_test = notification_device_test;
        newObject.notification_device_calendar_categories = notification_device_calendar_categories;

        Gson gson = new Gson();
        String json = gson.toJson(newObject);

        new SharedData().setPrefString(cnt,"notification", json);
    }

    public boolean isItemCategorySelected(Item category) {
        for (Item selectedCategory : notification_device_calendar_categories) {
            // Categories match by id, not by instance.
            if (selectedCategory.id == category.id) {
                return true;
            }
        }
        return false;
    }

    public void removeCategory(Item categoryItem) {
        // Every entry with a matching id is removed, not only the first one.
        notification_device_calendar_categories.removeIf(
                selectedCategory -> selectedCategory.id == categoryItem.id
        );
    }
}
