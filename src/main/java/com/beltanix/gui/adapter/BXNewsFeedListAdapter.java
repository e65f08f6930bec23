/*
 * Shows news-feed entries as rows. Each row can have a title, body text and thumbnail, plus an
 * arrow when the entry references an action. Each row also shows a date header with the publish
 * weekday, month and day plus a time stamp. The header is hidden when the entry falls on the same
 * calendar day as the previous one, so consecutive entries from one day share the first entry's
 * header. setData swaps in a whole new list, and a null list yields zero rows.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.network.gallery.ImageFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BXNewsFeedListAdapter extends BaseAdapter {

  private ArrayList<BXNewsFeed>    mNewFeed = null;

  private Context                  mContext;

  private LayoutInflater           mInflater;

  private AbsListView.LayoutParams mLayoutParams;

  private ImageFetcher             mImageFetcher;
  
  public BXNewsFeedListAdapter(Context context, ArrayList<BXNewsFeed> newsFeed, ImageFetcher imageFetcher) {
    mNewFeed = newsFeed;
    mImageFetcher = imageFetcher;
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    // Only one layout is used, so any non-null convertView is assumed to carry a ViewHolder tag.
    if (convertView == null) {
      // inflate the layout
      convertView = mInflater.inflate(R.layout.news_feed_list_item, null);
      // well set up the ViewHolder
      viewHolder = new ViewHolder();
      
      viewHolder.textContainer = (RelativeLayout) convertView.findViewById(R.id.newsfeed_content_container);
      viewHolder.title = (TextView) convertView.findViewById(R.id.newsfeed_title);
      viewHolder.text = (TextView) convertView.findViewById(R.id.newsfeed_text);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.newsfeed_image);
      
      viewHolder.arrow = (ImageView) convertView.findViewById(R.id.newsfeed_arrow);
      
      viewHolder.dateContainer = (LinearLayout) convertView.findViewById(R.id.newsfeed_date_container);
      viewHolder.date = (TextView) convertView.findViewById(R.id.newsfeed_date);
      viewHolder.timeStamp = (TextView) convertView.findViewById(R.id.newsfeed_time_stamp);
      // store the holder with the view.
      convertView.setTag(viewHolder);
    } else {
      // we've just avoided calling findViewById() on resource every time
      // just use the viewHolder
      viewHolder = (ViewHolder) convertView.getTag();
    }
    final BXNewsFeed item = getItem(position);
    if (item != null) {
      // A null or empty title is removed with GONE, so it takes no space. The same rule applies to
      // the body text below.
      if (item.getTitle() != null && !item.getTitle().isEmpty() ) {
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.title.setText(item.getTitle());
        viewHolder.title.setTypeface(null, Typeface.BOLD);
      } else {
        viewHolder.title.setVisibility(View.GONE);
      }
      
      if (item.getText() != null && !item.getText().isEmpty() ) {
        viewHolder.text.setVisibility(View.VISIBLE);
        viewHolder.text.setText(item.getText());
      } else {
        viewHolder.text.setVisibility(View.GONE);
      }
      
      if ((mImageFetcher != null) && (item.getImages() != null)) {
        if (item.getImages().getThumbnail() != null ) {
          viewHolder.image.setVisibility(View.VISIBLE);
          // The match ignores case. Such entries load under the fixed key "generic.png" and pass
          // the bundled empty_photo bitmap to the fetcher.
          if ( item.getImages().getThumbnail().toLowerCase().contains("generic.png") ) {
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty_photo);
            mImageFetcher.loadImage("generic.png", viewHolder.image, bm);
          } else {
            // Clears any background left on the ImageView before the real thumbnail is loaded into
            // it.
            viewHolder.image.setBackgroundDrawable(null);
            mImageFetcher.loadImage(item.getImages().getThumbnail(), viewHolder.image);
          }
        } else {
          viewHolder.image.setVisibility(View.GONE);
        }
      } else {
        viewHolder.image.setVisibility(View.GONE);
      }
      
      // Entries with no action reference get no arrow and the plain border background. All others
      // get the arrow and the selector background.
      if ( item.getEntityType() == BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE ) {
        viewHolder.arrow.setVisibility(View.GONE);
        viewHolder.textContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.news_list_item_border ));
      } else {
        viewHolder.arrow.setVisibility(View.VISIBLE);
        viewHolder.textContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.news_list_item_selector ));
      }
      
    }
    
    if ( item != null && item.getPublishDate() != null ) {
      // Pattern gives the full weekday name, a literal comma, the full month name and the day of
      // month, using the default locale. "hh:mm aa" below gives 12-hour time with an AM/PM marker.
      SimpleDateFormat sdf = new SimpleDateFormat("EEEE',' MMMM d");
      viewHolder.date.setText(sdf.format(item.getPublishDate()));
      viewHolder.dateContainer.setVisibility( View.VISIBLE);
    
      sdf = new SimpleDateFormat("hh:mm aa");
      viewHolder.timeStamp.setText(sdf.format(item.getPublishDate()));
    } else {
      viewHolder.dateContainer.setVisibility( View.GONE);
      viewHolder.timeStamp.setText("");
    }
    
    
    // hide the date header when the previous item was published on the same day
    if ( position > 0 ) {
      final BXNewsFeed previousItem = getItem( position - 1 );
      if  ( previousItem != null && item != null && item.getPublishDate() != null && previousItem.getPublishDate() != null ) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date1 = sdf.format(item.getPublishDate());
        String date2 = sdf.format(previousItem.getPublishDate());
        if ( date1.equals(date2) ) {
          viewHolder.dateContainer.setVisibility( View.GONE);
        }
      }
    }
    
    return convertView;
  }

  @Override
  public int getCount() {
    // A null list counts as empty. getItem does no null check, but the list only asks for
    // positions below this count.
    return (mNewFeed == null) ? 0 : mNewFeed.size();
  }

  @Override
  public BXNewsFeed getItem(int position) {
    return mNewFeed.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position doubles as the id, so ids do not follow entries when setData reorders them.
    return position;
  }

  /**
   * Replaces the data set and refreshes the list.
   */
  public void setData(ArrayList<BXNewsFeed> data) {
    mNewFeed = data;
    notifyDataSetChanged();
  }

  private static class ViewHolder {
    RelativeLayout textContainer;
    TextView text;
    TextView title;
    ImageView image;
    
    ImageView arrow;
    
    LinearLayout dateContainer;
    TextView date;
    TextView timeStamp;
  }
}
