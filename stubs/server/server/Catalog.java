// Stand-in for the app's backend (part of the replacement server in FmServer): the seed catalogue
// it ships with, generated from short word lists (categories, albums with chapters, subjects,
// banners, hot keywords, recommended apps), and the JSON rows built from it.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    static final String HOST = "http://www.audio.example";
    static final String IMG = HOST + "/media/img/";
    static final long T0 = 1450000000000L, DAY = 86400000L;
    static final String[] CATEGORIES = {"评书", "相声", "小说", "历史", "儿童", "音乐", "外语", "健康"};
    static final String[] PREFIX = {"三国", "水浒", "西游", "红楼", "聊斋", "隋唐", "大明", "江湖", "星空", "童年"};
    static final String[] SUFFIX = {"演义", "故事", "传奇", "夜话", "评话", "往事", "笔记", "新编", "漫谈", "杂记"};
    static final String[] ARTISTS = {"张明远", "李春风", "王秋月", "赵一鸣", "孙晓岚", "周子墨", "吴清河", "郑雨辰"};
    static final String[] SUBJECTS = {"冬夜听书", "经典评书", "欢乐相声", "睡前故事", "历史风云", "通勤必听"};
    static final String[] KEYWORDS = {"三国", "西游", "江湖", "评书", "张明远", "童年"};
    static final String[] APPS = {"悦读", "天气", "记事本", "地图"};

    final List<Album> albums = new ArrayList<>();
    final Map<Integer, Album> albumById = new HashMap<>();
    final Map<Integer, Chapter> chapterById = new HashMap<>();
    final List<Subject> subjects = new ArrayList<>();
    final List<Object> banners = new ArrayList<>(), apps = new ArrayList<>();

    Catalog() {
        // 100 albums: 36 in category 1, the rest spread over 2..8; every prefix names 10 albums;
        // album 1 has 65 chapters, the others 3..12, each 20..90 s long.
        for (int i = 0; i < PREFIX.length * SUFFIX.length; i++) {
            Album a = new Album();
            a.id = i + 1;
            a.name = PREFIX[i % PREFIX.length] + SUFFIX[i / PREFIX.length];
            a.artist = ARTISTS[i % ARTISTS.length];
            a.cat = i < 36 ? 1 : 2 + (i - 36) % 7;
            a.plays = 1000 + (i * 7919) % 90000;
            a.time = T0 - i * DAY;
            int n = a.id == 1 ? 65 : 3 + (i * 7) % 10;
            for (int k = 1; k <= n; k++) {
                Chapter c = new Chapter();
                c.album = a;
                c.idx = k;
                c.id = a.id * 100 + k;
                c.secs = 20 + (c.id * 13) % 71;
                a.chapters.add(c);
                chapterById.put(c.id, c);
            }
            albums.add(a);
            albumById.put(a.id, a);
        }
        for (int i = 0; i < SUBJECTS.length; i++) {
            Subject s = new Subject();
            s.id = i + 1;
            s.title = SUBJECTS[i];
            s.views = 100 + i * 37;
            for (int j = 0; j < 6; j++) {
                s.albums.add(albums.get((i * 11 + j * 13) % albums.size()));
            }
            subjects.add(s);
        }
        banners.add(banner(1, "新书上架", 1, "1"));
        banners.add(banner(2, CATEGORIES[0] + "专区", 3, "1"));
        banners.add(banner(3, "成为主播", 5, "http://www.fm-radio.example/"));
        for (int i = 0; i < APPS.length; i++) {
            apps.add(map("appId", i + 1, "appName", APPS[i], "appIcon", IMG + "app/" + (i + 1) + ".png",
                    "appDesc", APPS[i], "appUrl", HOST + "/media/apk/" + (i + 1) + ".apk", "clickNumber", 0));
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Object category(int id) {
        return map("categoryId", id, "name", CATEGORIES[id - 1], "img", IMG + "category/" + id + ".png", "orderIndex", id);
    }

    static List<Object> json(List<Album> albums) {
        List<Object> l = new ArrayList<>();
        for (Album a : albums) {
            l.add(a.json());
        }
        return l;
    }

    private static Object banner(int id, String title, int type, String value) {
        String img = IMG + "banner/" + id;
        return map("advId", id, "advTitle", title, "advLinkType", type, "advLinkValue", value, "imgSrc", img + ".png",
                "imgTwice", img + "@2x.png", "imgThrice", img + "@3x.png", "orderIndex", id);
    }

    static final class Album {
        int id, cat, plays;
        long time;
        String name, artist;
        final List<Chapter> chapters = new ArrayList<>();

        Map<String, Object> json() {
            String img = IMG + "album/" + id;
            return map("albumId", id, "albumName", name,
                    "albumDesc", name + "，" + artist + "播讲，共" + chapters.size() + "集。", "artistName", artist,
                    "albumChapter", chapters.size(), "playNumber", plays, "publishTime", time, "categoryId", cat,
                    "categoryName", CATEGORIES[cat - 1], "imgSrc", img + ".png", "imgTwice", img + "@2x.png",
                    "imgThrice", img + "@3x.png", "imgRecommendTwice", img + "_rec@2x.png",
                    "imgRecommendThrice", img + "_rec@3x.png");
        }
    }

    static final class Chapter {
        static final int RATE = 8000;
        int id, idx, secs;
        Album album;

        int size() {
            return 44 + secs * RATE;
        }

        /** chapterLong is text in albums/show and a number in play history. */
        Map<String, Object> json(boolean history) {
            return map("chapterId", id, "albumId", album.id, "chapterIdx", idx, "chapterName", "第" + idx + "集",
                    "chapterLong", history ? (Object) secs : String.valueOf(secs), "chapterSize", String.valueOf(size()),
                    "chapterLocation", HOST + "/media/chapter/" + id + ".wav", "showWay", 1);
        }
    }

    static final class Subject {
        int id, views;
        String title;
        final List<Album> albums = new ArrayList<>();

        Map<String, Object> json(boolean withAlbums) {
            String img = IMG + "subject/" + id;
            Map<String, Object> m = map("subjectId", id, "subjectTitle", title, "subjectDesc", title + "：精选专辑合集",
                    "subjectImg", img + ".png", "createTime", T0 - id * DAY, "subjectViewNumber", views,
                    "subjectOrderIndex", id, "imgTwice", img + "@2x.png", "imgThrice", img + "@3x.png");
            if (withAlbums) {
                m.put("albums", Catalog.json(albums));
            }
            return m;
        }
    }

    static List<String> keywords() {
        return Arrays.asList(KEYWORDS);
    }
}
