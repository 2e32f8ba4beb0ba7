/*
 * Adapter for a paged RecyclerView that shows the photo and video messages of a chat, read in
 * order from a SortedList. The view type is the message type: type 5 pages bind through a
 * VideoItemController kept per message id, and other pages load a zoomable photo. The host
 * forwards video lifecycle events by message id and must keep the current page updated with
 * setCurrentPosition, because both photo cache tracking and video binding read it. Calling destroy
 * at the end evicts tracked images from memory, destroys every video controller and deletes the
 * copied photo file.
 */
package com.brirevan.wechat.ui.mediabrowse;

import com.brirevan.wechat.common.util.ChatPhotoPathUtil;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.widget.photoview.OnViewTapListener;
import com.brirevan.common.widget.photoview.PhotoDraweeView;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.UrlSanitizer;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.entities.view.VideoMsg;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ChatMediaBrowseAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ChatMediaBrowseAdapter";

    private Activity activity;

    /**
     * The SortedList order defines adapter positions; replacing it through updateList changes what
     * every position maps to.
     */
    private SortedList<ChatMsg> msgList;


    /**
     * May stay null; every callback site checks it before calling.
     */
    private MediaBrowseListener listener;


    //当前页的位置
    private int currentPosition;

    //销毁时需要从内存缓存中清除的大图路径
    private HashSet<String> cacheImagePaths;

    /**
     * 存放视频的Controller
     */
    private ConcurrentHashMap<String, VideoItemController> videoControllers;


    //图片复制后的临时文件路径
    private String tempFilePath;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBaseViewHolder only returns BaseViewHolder instances.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    public void setListener(MediaBrowseListener listener) {
        this.listener = listener;
    }

    public ChatMediaBrowseAdapter(Activity activity, SortedList<ChatMsg> msgList) {
        this.activity = activity;
        this.msgList = msgList;
        this.cacheImagePaths = new HashSet<>(30);
        this.videoControllers = new ConcurrentHashMap<>(10);
    }

    public void updateList(SortedList<ChatMsg> msgList){
        this.msgList = msgList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the other methods can rely on getItemCount instead of
        // checking msgList.
        return (msgList != null && msgList.size() > 0) ? msgList.size() : 0;
    }

    public ChatMsg getItem(int position) {
        // Returns null for any position outside 0 to count-1 rather than throwing.
        if (getItemCount() == 0 || position >= getItemCount() || position < 0) {
            return null;
        }
        return msgList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a position in range: the message type itself is used as the view type, matching
        // the cases in createBaseViewHolder.
        ChatMsg cItem = getItem(position);
        return cItem.getMsgType();
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 5: // 视频
                return new VideoViewHolder(parent, R.layout.item_chat_media_browse_video);
            case 6: // 图片
                return new BaseViewHolder(parent, R.layout.item_chat_media_browse_photo);
            // Unknown types still get a photo layout, but onBindViewHolder skips them, so such a
            // page stays unbound.
            default: {
                return new BaseViewHolder(parent, R.layout.item_chat_media_browse_photo);
            }
        }
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder == null) {
            LogUtil.w(TAG, "holder==null");
            return;
        }
        // The holder's current adapter position is used instead of the argument; if it is no
        // longer bound (-1), getItem returns null and binding stops.
        position = holder.getAdapterPosition();
        ChatMsg item = getItem(position);
        if (item == null) {
            return;
        }
        LogUtil.d(TAG, String.format(Locale.getDefault(), "video play onBindViewHolder position:%d  item:%s  type:%d", position, item.getMsgId(), item.getMsgType()));
        switch (item.getMsgType()) {
            case 5: // 视频
                bindVideoMsg(item, holder);
                break;
            case 6: // 图片
                bindPhotoMsg(item, holder);
                break;
            default:
                break;
        }
    }


    /**
     * 添加消息
     */
    public void addMsg(ChatMsg chatMsg) {
        msgList.add(chatMsg);
    }


    /**
     * A separate holder class marks video pages; it adds no state of its own.
     */
    private static class VideoViewHolder extends BaseViewHolder {

        VideoViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
            super(parent, layoutResId);
        }
    }


    private void bindVideoMsg(ChatMsg item, BaseViewHolder holder) {
        VideoMsg videoMsg = (VideoMsg) item;
        String msgId = videoMsg.getMsgId();
        // Reusing the stored controller keeps one controller per video message across rebinds; put
        // stores a newly created one so the lifecycle methods below can find it.
        VideoItemController itemController = videoControllers.get(msgId);
        if (itemController == null) {
            itemController = new VideoItemController();
        }
        itemController.bind(holder, activity, listener, videoMsg, currentPosition);
        videoControllers.put(msgId, itemController);
    }


    private void bindPhotoMsg(final ChatMsg msg, BaseViewHolder holder) {
        PhotoMsg item = (PhotoMsg) msg;
        final PhotoDraweeView photoView = (PhotoDraweeView) holder.getView(R.id.pdv_img_browse);

        // The sanitized path is derived from the original; an empty result means the original file
        // is loaded directly.
        String filePath = ChatPhotoPathUtil.getChatPhotoPath(item);
        tempFilePath = UrlSanitizer.replacePath(filePath);
        LogUtil.d(TAG, "loadPhoto: afterReplace" + tempFilePath);

        // setTransitionName exists only from Lollipop on; the shared name links the page to a
        // shared-element transition.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photoView.setTransitionName("chat_media_browse_transition_anim_name");
        }

        // When the sanitized path is non-empty, the photo is copied and loaded from the copy. The
        // tap and long-press listeners are still set for it.
        if (!TextUtils.isEmpty(tempFilePath)) {
            FileUtil.copyFile(new File(filePath), new File(tempFilePath));
            PhotoLoadUtil.loadChatPhoto(activity, tempFilePath, photoView, item);
        } else {
            // Photos bound more than five pages away from the current page are recorded for
            // eviction. With currentPosition 10, pages 4 and 16 are recorded, while pages 5 to 15
            // are not.
            if(holder.getAdapterPosition() < currentPosition - 5 || holder.getAdapterPosition() > currentPosition + 5){
                cacheImagePaths.add(filePath);
            }
            PhotoLoadUtil.loadChatPhoto(activity, filePath, photoView, item);
        }

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Resets the zoom to 1.0 around the tap point before notifying the listener.
                photoView.setScale(1.0f, x, y, true);
                if (listener != null) {
                    listener.onItemTap(msg.getMsgId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongPress(msg.getMsgId());
                }
                // Returns true so the long press is consumed even when no listener is set.
                return true;
            }
        });
    }


    /**
     * This and the methods below look the controller up by message id and do nothing when that
     * video was never bound.
     */
    public void onVideoBackPressed(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.onBackPressed();
    }

    public void onVideoStop(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.onStop();
    }

    public void onVideoResume(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.onResume();
    }

    public void onVideoPause(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.onPause();
    }

    protected void togglePlayVideo(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.togglePlay();
    }

    protected void autoPlayVideo(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.autoPlay();
    }

    protected void destroyVideo(String msgId) {
        VideoItemController controller = videoControllers.get(msgId);
        if (controller == null) {
            return;
        }
        controller.onDestroy();
    }


    /**
     * Uses the paths gathered in bindPhotoMsg, then destroys each controller and empties both
     * collections, so the adapter holds no tracked images or controllers afterwards.
     */
    public void destroy() {

        //清理内存中的缓存
        LogUtil.d(TAG, "destroy adapter cache，mCacheImagePathList.size:" + cacheImagePaths.size());
        for (String imgUrl : cacheImagePaths) {
            FrescoUtil.evictFromMemoryCache(imgUrl);
        }
        cacheImagePaths.clear();
        // Iterating a ConcurrentHashMap key set is weakly consistent and does not throw if entries
        // change meanwhile; the cast only changes the static type.
        for(String key : ((AbstractMap<String, VideoItemController>) videoControllers).keySet()){
            VideoItemController controller = videoControllers.get(key);
            if (controller == null) {
                continue;
            }
            controller.onDestroy();
        }
        videoControllers.clear();

        // Removes the copied file written in bindPhotoMsg, if a sanitized path was set.
        if(!TextUtils.isEmpty(tempFilePath)){
            FileUtils.deleteFile(tempFilePath);
        }
    }

    /**
     * 暂停该消息对应的视频并保存
     */
    public void release(ChatMsg item) {

        // Pausing comes before saveVideo so the video is stopped when it is saved.
        VideoItemController controller = videoControllers.get(item.getMsgId());
        if (controller == null) {
            return;
        }
        controller.onPause();
        controller.saveVideo(activity);
    }

    /** A message deleted or withdrawn while the browser is open leaves the pages. */
    public void removeMsg(ChatMsg chatMsg) {
        // SortedList locates the item through its callback's ordering, not by scanning; the
        // removal result is ignored.
        msgList.remove(chatMsg);
    }

    public void addMsgs(List<ChatMsg> nMessageList) {
        msgList.addAll(nMessageList);
    }

    public int indexOfMsg(String msgId) {
        // A list of zero or one message always yields 0, the only valid page then.
        if(getItemCount() <= 1){
            return 0;
        }
        for(int i = 0; i < getItemCount(); ++i){
            // Linear scan: with ids a, b, c, looking up c gives 2, while an unknown id falls
            // through to 0, the same as the first page.
            if(getItem(i).getMsgId().equals(msgId)){
                return i;
            }
        }
        return 0;
    }

    public void setCurrentPosition(int pos){
        // Read by photo binding for the eviction window and passed to each video controller when
        // it binds.
        currentPosition = pos;
    }
    /**
     * Callbacks receive only the message id; the host resolves the message itself.
     */
    public interface MediaBrowseListener {

        void onItemTap(String msgId);

        void onItemLongPress(String msgId);

        void onItemSwipe(String msgId);

        void onItemDismiss(String msgId);
    }
}
