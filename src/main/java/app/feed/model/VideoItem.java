package app.feed.model;

/** One video of a list, as the screens hand it on. */
public class VideoItem {
    public String id, videoId, title, duration, description, videoUrl, thumbnailUrl,
            imageUrl, views, totalViews, likes, likeCount, link, category, categoryId, categoryName, label,
            videoType, fileName, imageName, shareText, shareTitle, enabled;
    public int index;
}
