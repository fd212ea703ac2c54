package app.feed.db;

/** One row of the Favorite table. */
public class FavoriteEntry {
    public String id, title, imageUrl, category, views, likes, videoUrl, fileName, imageName;
}
