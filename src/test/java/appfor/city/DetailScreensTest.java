/*
 * Robolectric tests of the detail screens against set-up portal answers. They cover galleries with
 * several images or one, the cached and uncached offline cases, a missing record, a guide with
 * numbered points, the map page, a publishing record with files, gallery and children, and a news
 * category list. Each test starts an activity with an intent and waits until the answer is drawn.
 * It then checks the views and the intents that taps start.
 */
package appfor.city;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import appfor.city.activities.DetailActivity;
import appfor.city.activities.GalleryDetailActivity;
import appfor.city.activities.GalleryGridDetailActivity;
import appfor.city.activities.GuideDetailActivity;
import appfor.city.activities.MapDetailActivity;
import appfor.city.activities.NewsListActivity;
import appfor.city.activities.PointDetailActivity;
import appfor.city.classes.SharedData;
import appfor.city.classes.views.MyGridView;
import appfor.city.demo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailScreensTest extends PortalCase {

    /**
     * Three image entries; their count drives the grid size, the pager size and the gallery
     * title's number.
     */
    static final String IMAGES = "[{\"large\": \"http://127.0.0.1:1/a.png\"}, {\"large\": \"http://127.0.0.1:1/b.png\"}, {\"large\": \"http://127.0.0.1:1/c.png\"}]";
    /**
     * Gallery 3 with a title, a description and the three images.
     */
    static final String GALLERY = "{\"id\": 3, \"title\": \"Hrad\", \"description\": \"Zrúcanina\", \"gallery_portal\": " + IMAGES + "}";

    /**
     * An intent carrying the record id that the detail screens read.
     */
    private Intent id(int id) {
        return new Intent().putExtra("id", id);
    }

    /**
     * The class name of the next activity the given activity started.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void galleryGridShowsTheImagesAndCachesThem() throws Exception {
        // Gallery 3 answers with GALLERY; the test waits for the content view before reading it.
        routes.put("app_menu_module_gallery/3", data(GALLERY));
        GalleryGridDetailActivity gallery = start(GalleryGridDetailActivity.class, id(3));
        idleUntil(() -> gallery.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("Hrad", ((TextView) gallery.findViewById(R.id.title)).getText());
        // The title counts the three images.
        assertEquals("Galéria - 3 obrázkov", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        MyGridView grid = gallery.findViewById(R.id.gallery);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking cell 1 asks for the full-screen gallery at position 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("position", 0));

        // Started with that intent, the full-screen gallery has one page per image and opens on
        // page 1. The online load also cached the record under gallery_detail plus its id.
        GalleryDetailActivity images = start(GalleryDetailActivity.class, detail);
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(SharedData.getFromPrefString(app, "gallery_detail3", "").contains("Zrúcanina"));
    }

    @Test
    public void galleryWithOneImageOpensItLarge() throws Exception {
        // A gallery with one image shows that image large instead of a grid and hides the counted
        // title; a tap opens the full-screen gallery.
        routes.put("app_menu_module_gallery/4", data("{\"id\": 4, \"gallery_portal\": [{\"large\": \"http://127.0.0.1:1/a.png\"}]}"));
        GalleryGridDetailActivity gallery = start(GalleryGridDetailActivity.class, id(4));
        idleUntil(() -> gallery.findViewById(R.id.gallery_one).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_title).getVisibility());
        gallery.findViewById(R.id.gallery_one).performClick();
        assertEquals(GalleryDetailActivity.class.getName(), startedClass(gallery));
    }

    @Test
    public void offlineDetailsShowTheCacheOrAlert() throws Exception {
        // The cache key matches the online one, so the offline screen draws the title from it.
        setPref("gallery_detail3", data(GALLERY));
        offline();
        GalleryGridDetailActivity cached = start(GalleryGridDetailActivity.class, id(3));
        assertEquals("Hrad", ((TextView) cached.findViewById(R.id.title)).getText());
        // News item 9 was never cached, so the offline detail alerts non_cache.
        start(DetailActivity.class, id(9).putExtra("method", "app_menu_module_news"));
        assertEquals(app.getString(R.string.non_cache), alertMessage());
    }

    @Test
    public void missingRecordShowsThePortalsError() throws Exception {
        // With no answer set up for gallery 99, the alert shows the portal's Záznam neexistuje
        // error.
        start(GalleryGridDetailActivity.class, id(99));
        assertEquals("Záznam neexistuje", alertMessage());
    }

    @Test
    public void guideShowsNumberedPointsThatOpenTheirDetail() throws Exception {
        // Three points, only the second with a description.
        routes.put("app_menu_module_guide/4", data("{\"id\": 4, \"title\": \"Náučný chodník\", \"description\": \"<p>Trasa</p>\", \"points\": ["
                + "{\"id\": 41, \"title\": \"Studnička\"}, {\"id\": 42, \"title\": \"Lipa\", \"description\": \"Stará lipa\"}, {\"id\": 43, \"title\": \"Kaplnka\"}]}"));
        GuideDetailActivity guide = start(GuideDetailActivity.class, id(4));
        LinearLayout points = guide.findViewById(R.id.points);
        idleUntil(() -> points.getChildCount() > 0);
        assertEquals("Náučný chodník", ((TextView) guide.findViewById(R.id.title)).getText());
        // The points sit in rows inside the first child; child 1 is the second point. Its label is
        // 2 because labels count from 1 while positions count from 0.
        LinearLayout secondRow = (LinearLayout) ((LinearLayout) points.getChildAt(0)).getChildAt(1);
        assertEquals("2", ((TextView) secondRow.findViewById(R.id.position)).getText());
        // The map stays hidden for this data.
        assertEquals(View.GONE, guide.findViewById(R.id.map).getVisibility());
        // Tapping the row's first child starts the point detail with position 1.
        secondRow.getChildAt(0).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));

        // Started with that intent, the point detail shows the second point, Lipa, and its
        // description.
        PointDetailActivity point = start(PointDetailActivity.class, intent);
        assertEquals("Lipa", ((TextView) point.findViewById(R.id.title)).getText());
        assertEquals("Stará lipa", ((TextView) point.findViewById(R.id.body)).getText().toString());
    }

    @Test
    public void mapPageLoadsTheLinkOrAlertsOffline() throws Exception {
        // Online, the link goes straight into the web view; offline, the screen alerts
        // report_error_connect instead.
        MapDetailActivity map = start(MapDetailActivity.class, new Intent().putExtra("link", "https://mapa.example/obec"));
        assertEquals("https://mapa.example/obec", shadowOf((WebView) map.findViewById(R.id.frame)).getLastLoadedUrl());
        offline();
        start(MapDetailActivity.class, new Intent().putExtra("link", "https://mapa.example/obec"));
        assertEquals(app.getString(R.string.report_error_connect), alertMessage());
    }

    @Test
    public void itemDetailShowsDocumentsGalleryAndChildren() throws Exception {
        // One file with an empty url, three images and one child placed by children_position 1.
        routes.put("app_menu_module_publishing/5", data("{\"id\": 5, \"title\": \"Rozpočet\", \"create_date_formatted\": \"1. 12. 2026\", \"file_count\": 1,"
                + "\"files\": [{\"advertisement_file_id\": \"7\", \"advertisement_file_name\": \"rozpocet.pdf\", \"advertisement_file_size\": \"153600\", \"url\": \"\"}],"
                + "\"gallery_portal\": " + IMAGES + ", \"children_position\": 1, \"children\": [{\"id\": 12, \"title\": \"Príloha\"}]}"));
        DetailActivity detail = start(DetailActivity.class, id(5).putExtra("method", "app_menu_module_publishing"));
        LinearLayout documents = detail.findViewById(R.id.documents);
        idleUntil(() -> documents.getChildCount() > 0);
        assertEquals("Rozpočet", ((TextView) detail.findViewById(R.id.title)).getText());
        assertEquals("1. 12. 2026", ((TextView) detail.findViewById(R.id.create_date)).getText());
        // 153600 bytes / 1024 = 150, shown as 150 kB.
        assertEquals("150 kB", ((TextView) documents.getChildAt(0).findViewById(R.id.document_item_file)).getText());
        // A record with files shows the document tag.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.document_tag).getVisibility());
        // The gallery is the first child of holder and lists the three images.
        MyGridView grid = ((LinearLayout) detail.findViewById(R.id.holder)).getChildAt(0).findViewById(R.id.gallery);
        assertEquals(3, grid.getAdapter().getCount());
        documents.getChildAt(0).findViewById(R.id.document_item).performClick();
        // With an empty url, the opened link is built from the portal's document path, file id 7
        // and the file name.
        assertEquals("https://www.portal.example/data/documents/7/rozpocet.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
        ((LinearLayout) detail.findViewById(R.id.children_after)).getChildAt(0).performClick();
        // The tap on the child row in children_after started the detail of child 12.
        assertEquals(12, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void newsListShowsTheCategoryAndGoesBack() throws Exception {
        // News category 2 with two items; the list's adapter is set once they arrive.
        routes.put("app_menu_module_news?category=2", data("[{\"id\": 21, \"title\": \"Voľby\"}, {\"id\": 20, \"title\": \"Jarmok\"}]"));
        NewsListActivity news = start(NewsListActivity.class, id(2).putExtra("method", "app_menu_module_news"));
        idleUntil(() -> news.findViewById(R.id.list) != null && ((ListView) news.findViewById(R.id.list)).getAdapter() != null);
        ListView list = news.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1 opens item 20 with the news method, and back finishes the screen.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(20, detail.getIntExtra("id", 0));
        assertEquals("app_menu_module_news", detail.getStringExtra("method"));
        news.findViewById(R.id.back).performClick();
        assertTrue(news.isFinishing());
    }
}
