/*
 * Shows a paged list of videos fetched as JSON from a feed service, chosen by the list_type
 * argument: newest, most viewed or most liked. onCreateView builds the list with a load-more
 * footer, picks baseUrl and starts FetchVideosTask, whose onPostExecute appends each page's rows
 * to videos, copies them into parallel string lists, rebuilds the adapter and works out pageCount.
 * Scrolling to the end or pressing the footer calls loadNextPage, which bumps page and fetches
 * baseUrl with page=N. Tapping a row, or the first page when opened from start, launches
 * WatchVideos_F after storing the id and a copy of the list in AppConfig.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.feed.adapter.VideoAdapter;
import app.feed.config.AppConfig;
import app.feed.config.NetworkChecker;
import app.feed.model.VideoItem;
import app.support.helpers.StringHelper;

import com.melrarix.funnyvideos.R;
import com.melrarix.funnyvideos.WatchVideos_F;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {
    public Activity activity ;
    public List<VideoItem> videos ;
    public VideoAdapter adapter ;
    public ListView listView ;
    public VideoItem videoItem ;
    public ProgressBar progressBar ;
    public String baseUrl ;
    /**
     * page starts at 1 because the first request carries no page parameter; pageCount stays 0
     * until a fetch succeeds, so loadNextPage reports no more data until then. totalCount ends up
     * holding the num field of the last row parsed.
     */
    public int pageCount,page =1, selectedPosition, totalCount ;
    public Button loadMoreButton ;
    public int listType ;
    /**
     * Parallel lists with one entry per loaded video, in the same order as videos, so index i in
     * any of them describes videos.get(i); the String[] fields are array copies of them, refreshed
     * after each fetch.
     */
    public ArrayList<String> links,categories,videoIds,indexes,videoUrls,titles,durations,labels,thumbnails;
    public String [] linksString, categoriesString, videoIdsString, indexesString, videoUrlsString, titlesString, durationsString, labelsString, thumbnailsString ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View parentLayout =  inflater.inflate(R.layout.category_item_grid, container, false);

        //The arguments tell which type of list to show
        Bundle bundle = getArguments();
        // getInt returns 0 when list_type is absent, which falls to the switch default and builds
        // the same URL as type 1, though newest-id tracking and the caller extra treat only 1 as
        // the newest list.
        listType = bundle.getInt("list_type");
        listView = (ListView)parentLayout.findViewById(R.id.lsv_cat_item);
        progressBar = (ProgressBar) parentLayout.findViewById(R.id.progressBar1);
        // Loads the next page once scrolling stops with the last row in view. With no headers, the
        // footer button and 20 rows in the adapter, showing the footer gives last visible position
        // 20, and 20 - 0 - 1 = 19 reaches 20 - 1, so loadNextPage runs.
        listView.setOnScrollListener
                (new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)  {
                        //NOT to show more data if last item is not yet visible
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -listView.getFooterViewsCount()) >= (adapter.getCount() - 1)) { loadNextPage(); }}

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { }
                });
        /*Add the button to listView footer*/
        videos = new ArrayList<VideoItem>();
        // activity was set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // the button can be built with it here.
        loadMoreButton = new Button(activity);
        loadMoreButton.setText(getString(R.string.loadmore));
        loadMoreButton.setBackgroundResource(R.drawable.loadmore_border);
        loadMoreButton.setTextColor(getResources().getColor(R.color.white));
        listView.addFooterView(loadMoreButton);
        links = new ArrayList<String>();categories = new ArrayList<String>();indexes = new ArrayList<String>();
        videoIds = new ArrayList<String>();titles = new ArrayList<String>();videoUrls = new ArrayList<String>();
        durations = new ArrayList<String>();labels = new ArrayList<String>();thumbnails = new ArrayList<String>();
        // The arrays start empty; toArray allocates a new array whenever the list has outgrown the
        // one passed in, so each array ends up as long as its list.
        linksString = new String [links.size()];categoriesString = new String [categories.size()];videoIdsString = new String [videoIds.size()];
        indexesString = new String [indexes.size()];videoUrlsString = new String [videoUrls.size()];titlesString = new String [titles.size()];
        durationsString = new String [durations.size()];labelsString = new String [labels.size()];thumbnailsString = new String [thumbnails.size()];
        // Offline, no fetch starts, so videos stays empty, pageCount stays 0 and load-more only
        // shows the no-more-data toast.
        if (NetworkChecker.isOnline(activity)) {
            //Build the feed url for the chosen list type
            SharedPreferences sharedPrefs = activity.getSharedPreferences(StringHelper.startBuilder("localPrefs").append(AppConfig.getLanguage()).toString(), Context.MODE_PRIVATE);
            // These come from the same per-language preferences that onPostExecute writes
            // newestvideowatched to, so the newest list sends the highest id seen so far; both
            // default to an empty string.
            String last = sharedPrefs.getString("lastvideowatched", "");String newest = sharedPrefs.getString("newestvideowatched", "");
            switch (listType) {
                case 1: baseUrl = new StringBuilder().append("https://videos.example/api44.php?cat_id=7&lang=").append(AppConfig.getLanguage()).append("&last=").append(last).append("&newest=").append(newest).toString(); break;
                case 2: baseUrl = StringHelper.startBuilder("https://videos.example/api44.php?cat_id=7&lang=").append(AppConfig.getLanguage()).append("&orderby=views").toString();break;
                case 3: baseUrl = StringHelper.startBuilder("https://videos.example/api44.php?cat_id=7&lang=").append(AppConfig.getLanguage()).append("&orderby=likes").toString();break;
                default:  baseUrl = new StringBuilder().append("https://videos.example/api44.php?cat_id=7&lang=").append(AppConfig.getLanguage()).append("&last=").append(last).append("&newest=").append(newest).toString();break;
            }

            // The first request sends AppConfig.appPackage as p. Later pages add page=N to the same
            // baseUrl.
            new FetchVideosTask().execute(baseUrl + "&p="+AppConfig.appPackage);
        }
        else{ Toast.makeText(activity, "No Network Connection!!!", Toast.LENGTH_LONG).show(); }
        /*When item is clicked open the selected video*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long longValue) {
                selectedPosition = position; openSelectedVideo();
            }
        });
        /*Load more button loads the next page*/
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { loadNextPage(); }
        });

        return parentLayout;
    }

    /**
     * Runs one page request: onPreExecute hides the list behind the progress bar, doInBackground
     * fetches the text off the UI thread, and onPostExecute parses it on the UI thread and shows
     * the list again.
     */
    public class FetchVideosTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            return NetworkChecker.fetchContent(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result); progressBar.setVisibility(View.INVISIBLE); listView.setVisibility(View.VISIBLE);
            // A null or empty reply leaves videos, the adapter and pageCount as they were and only
            // shows a toast.
            if (result != null && result.length() != 0) {
                try { //Adding videos to the list
                    JSONObject jObject;
                    jObject = new JSONObject(result);
                    // Each row must hold every key read below; a missing key throws JSONException,
                    // which ends the loop, but rows added before it stay in videos and still reach
                    // the parallel lists and the adapter.
                    JSONArray arrayVideos = jObject.getJSONArray("HD_VIDEO");
                    for (int i = 0; i < arrayVideos.length(); i++) {
                        JSONObject obj = arrayVideos.getJSONObject(i); VideoItem v = new VideoItem();
                        // videoUrl and imageUrl put the media host in front of the raw names,
                        // which are kept separately in fileName and imageName.
                        v.id  = obj.getString("id"); v.videoUrl = "http://media.example/" + obj.getString("video_url");
                        v.fileName = obj.getString("video_url"); v.title = obj.getString("video_title"); v.duration = obj.getString("video_duration");
                        v.imageUrl  = "http://media.example/"+obj.getString("video_thumbnail_b");
                        v.imageName = obj.getString("video_thumbnail_b"); v.views = obj.getString("total_views"); v.likes = obj.getString("likes"); v.likeCount = v.likes;
                        v.videoId = obj.getString("video_id"); v.shareText = v.title; v.shareTitle = v.fileName; v.enabled = obj.getString("enabled");
                        totalCount = Integer.parseInt(obj.getString("num"));
                        videos.add(v);
                        if(i == 0){  //Keep track of the highest video id received, only for list type 1 = new videos
                            String latestCatVideoid = v.id;
                            SharedPreferences sharedPrefs = activity.getSharedPreferences("localPrefs"+ AppConfig.getLanguage(), Context.MODE_PRIVATE);
                            String currentCatVideoid = sharedPrefs.getString("newestvideowatched", "");
                            // Only the first row of each page is compared. Stored 120 and first id
                            // 135 writes 135; stored 140 and first id 135 leaves 140; an empty
                            // store takes the first id as it is.
                            if(listType == 1){ //Only for newest
                                if(currentCatVideoid.equals("")){
                                    SharedPreferences.Editor editor = sharedPrefs.edit();  editor.putString("newestvideowatched",latestCatVideoid);  editor.commit();
                                }
                                else if((Integer.parseInt(latestCatVideoid)> Integer.parseInt(currentCatVideoid))){
                                    SharedPreferences.Editor editor = sharedPrefs.edit();  editor.putString("newestvideowatched",latestCatVideoid);  editor.commit();
                                }
                            }
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
                // videos holds every page loaded so far; only the videos this fetch added are
                // appended, so these lists stay aligned with videos.
                for(int i=links.size(); i<videos.size(); i++){
                    videoItem = videos.get(i); links.add(videoItem.link); linksString = links.toArray(linksString);
                    categories.add(videoItem.category); categoriesString = categories.toArray(categoriesString);
                    videoIds.add(String.valueOf(videoItem.id)); videoIdsString = videoIds.toArray(videoIdsString);
                    indexes.add(String.valueOf(videoItem.index)); indexesString = indexes.toArray(indexesString);
                    videoUrls.add(String.valueOf(videoItem.videoUrl)); videoUrlsString = videoUrls.toArray(videoUrlsString);
                    titles.add(String.valueOf(videoItem.title)); titlesString = titles.toArray(titlesString);
                    durations.add(String.valueOf(videoItem.duration)); durationsString = durations.toArray(durationsString);
                    labels.add(videoItem.label); labelsString = labels.toArray(labelsString);
                    thumbnails.add(videoItem.imageUrl); thumbnailsString = thumbnails.toArray(thumbnailsString);
                }
                //Determine total pages, rounded up
                int apr = 0;
                // Rounds the page count up at 1000 rows per page: num 2500 gives 2500 / 1000 = 2
                // plus 1 for the remainder 500, so 3 pages; num 2000 gives exactly 2.
                if (totalCount % 1000 != 0) { apr = 1; } pageCount = (totalCount / 1000) + apr;
                // A new adapter over the whole of videos replaces the old one on each fetch, which
                // resets the scroll position; setSelection below then moves to the new page.
                adapter = new VideoAdapter(activity, R.layout.latest_lsv_item, videos); listView.setAdapter(adapter);  //Set the adapter for viewing the category items
                // Every page before the last one holds 1000 rows, so page N's first row is at
                // (N - 1) * 1000.
                listView.setSelection((page == 1) ? 0 : ((page - 1) * 1000)); //scroll to top of list or to the top of new data added
                // AppConfig.videoList gets a new ArrayList with the same items after every fetch,
                // so it matches videos as loaded so far.
                if(page >= pageCount){ loadMoreButton.setVisibility(View.GONE); }  AppConfig.videoList = new ArrayList<VideoItem>(videos); //Remove loadmore if last page
                //Open the selected video: only after the first page of the list the app starts with
                if (page == 1 && "start".equals(getArguments().getString("openedfrom"))) { openSelectedVideo(); }
            } else {
                Toast.makeText(activity, "No data found from web!!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() { super.onPreExecute(); progressBar.setVisibility(View.VISIBLE); listView.setVisibility(View.GONE); }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the context is not an Activity, and every toast, the footer
        // button and the preference reads rely on it.
        if (context instanceof Activity){ activity =(Activity) context; }
    }

    /**
     * With pageCount 3, page 1 becomes 2 and requests baseUrl&page=2; at page 3 it shows a toast
     * and hides the footer. Later pages do not send the p parameter that the first request sent.
     */
    public void loadNextPage(){
        if(page >= pageCount){  Toast.makeText(activity,  "No More Data", Toast.LENGTH_LONG).show(); loadMoreButton.setVisibility(View.GONE); }
        else
        {
            page = page + 1;
            String urlToCall = baseUrl+"&page="+page;
            new FetchVideosTask().execute(urlToCall);

        }
    }

    /**
     * selectedPosition is set by the item click listener and stays 0 for the automatic open after
     * the first page; a position past the end of videos shows an error toast instead.
     */
    public void openSelectedVideo(){
        if(videos.size() > selectedPosition){
            videoItem = videos.get(selectedPosition); AppConfig.selectedId = videoItem.id; Intent intent = new Intent(activity.getApplicationContext(), WatchVideos_F.class);
            // listType 1 sends caller category and every other type sends mostliked, along with
            // the row position.
            intent.putExtra("caller",(listType == 1) ? "category" : "mostliked"); intent.putExtra("position",selectedPosition); activity.startActivity(intent);
        }
        else { Toast.makeText(activity,  "Error has ocurred (no video received)", Toast.LENGTH_LONG).show(); }
    }

}
