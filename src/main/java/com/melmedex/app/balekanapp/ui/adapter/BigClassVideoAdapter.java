/*
 * Binds a list of chat records, each a map of strings, to rows of a two-sided chat list: rows
 * whose userid matches the signed-in user use the right-hand layout, all others the left-hand one.
 * getView resets each recycled row, shows the widgets for the message kind that ChatManager
 * derives from cate_id (text, photo, audio, question card or share card) and wires the click
 * handlers. Own rows whose status is "1" are posted from inside getView through sendSingleMessage
 * or sendImage. Their callbacks write "0" or "2" into the row's map and call notifyDataSetChanged,
 * so the next bind shows the outcome. Audio rows share audioState, audioUrls and isuirefresh with
 * ChatManager's playback.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.UserProfileActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.ui.view.bigclassView.BubbleImageView;
import com.melmedex.app.balekanapp.ui.view.dialog.ShowImageDialog;
import com.melmedex.app.balekanapp.util.image.AudioFileLoader;
import com.melmedex.app.balekanapp.util.image.ImageUtils;
import com.melmedex.app.balekanapp.util.mannage.ChatManager;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.PictureUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds references to the caller's lists rather than copies, so the caller's changes to chatList
 * or audioState show up on the next notifyDataSetChanged.
 */
public class BigClassVideoAdapter extends BaseAdapter {

    /**
     * Each entry is one message map read by key: userid, created, cate_id, msg_text, fileurl,
     * status, voice_length, avatar and username.
     */
    private List<Map<String, String>> chatList;//聊天记录
    /**
     * Indexed by list position in parallel with chatList; 0 draws the idle voice icon and any
     * other value draws the playing animation. getView reads it for every audio row, so it needs
     * an entry at each audio position.
     */
    private List<Integer> audioState;
    public Context mContext;
    private LayoutInflater mInflater;
    private String bigType, roleId;
    private ShowImageDialog showImageDialog;
    /**
     * Must equal the number of distinct values getItemViewType can return (0 and 1), or the list's
     * view recycling breaks.
     */
    private static final int ITEMCOUNT = 2;
    private Map<String, Object> propertyMap;
    private ChatManager chatManager;
    private String muserid;
    private String myAvatar;
    private List<Integer> imageState;
    /**
     * Positions, stored as strings, whose upload is in flight; it keeps getView from posting the
     * same row twice while a request is pending.
     */
    private List<String> isSending;
    private String course_id = "";
    /**
     * Filled per position by AudioFileLoader and read by the bubble click handlers when they start
     * playback.
     */
    private Map<Integer, String> audioUrls;
    /**
     * Set by notifastiomedio after playback is stopped and cleared by every voice bubble click;
     * while it is true, rows with a non-zero audioState draw the static icon instead of the
     * animation.
     */
    private boolean isuirefresh = false;




    /**
     * Replaced wholesale by setImageList; the adapter keeps the caller's list rather than a copy.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    /**
     * Lets the anonymous listeners hand this adapter to ChatManager, since inside a listener body
     * the keyword this refers to the listener itself.
     */
    private BigClassVideoAdapter bigClassVideoAdapter = this;

    /**
     * The current user's id and avatar are read once here, so a later change in UserInfoManager is
     * not seen by this adapter until a new one is built.
     */
    public BigClassVideoAdapter(Context mContext, List<Map<String, String>> chatList, List<Integer> audioState,
                                String bigType, String roleId, String course_id) {
        chatManager = new ChatManager(mContext);
        this.mContext = mContext;
        this.chatList = chatList;
        this.audioState = audioState;
        this.bigType = bigType;
        this.roleId = roleId;
        this.mInflater = LayoutInflater.from(mContext);
        this.course_id = course_id;
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        // getItemViewType and getView call equals on muserid, so this value must not be null.
        this.muserid = MapUtil.getString(userInfo, "id");
        this.myAvatar = MapUtil.getString(userInfo, "avatar");
        // Starts empty; sendSingleMessage and sendImage add and remove entries as uploads start
        // and finish.
        this.isSending = ObjectFactory.newArrayList();
        this.audioUrls = ObjectFactory.newHashMap();
    }

    /**
     * 每个ConvertView的类型
     */
    public interface IMsgViewType {
        /**
         * Returned for rows sent by other users; these rows use the left-hand layout.
         */
        int IMVT_COM_MSG = 0;
        /**
         * Returned for rows whose userid equals the signed-in user's id; these rows use the
         * right-hand layout.
         */
        int IMVT_TO_MSG = 1;
    }

    /**
     * Stops the shared media player and marks the UI as refreshed, so any row still flagged in
     * audioState is drawn with the static voice icon on its next bind. It does not call
     * notifyDataSetChanged itself.
     */
    public void notifastiomedio() {
        chatManager.stopmediaPlayer();
        isuirefresh = true;
    }

    /**
     * A null list is reported as zero rows instead of failing.
     */
    @Override
    public int getCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Compared the same way getView chooses its layout, so a recycled convertView always has
        // the left or right layout this row needs.
        Map<String, String> itemMap = chatList.get(position);
        return muserid.equals(MapUtil.getString(itemMap, "userid")) ?
                IMsgViewType.IMVT_TO_MSG : IMsgViewType.IMVT_COM_MSG;
    }

    /**
     * 设置展示的图片
     */
    public void setImageList(ArrayList<String> imageList) {
        // Stores the list as given, replacing the default empty list.
        this.imageList = imageList;
    }

    /**
     *设置图片位置
     */
    public void setImagePosition(HashMap<Integer, Integer> imagePosition) {
        // Stores the map as given, replacing the default empty map.
        this.imagePosition = imagePosition;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * Builds or reuses the row in four stages: inflate or fetch the holder, set the timestamp,
     * reset and arrange widgets by side and kind, then fill the content and handlers for the one
     * matching side/kind pair. Own rows with status "1" start their upload here, so this method
     * has side effects beyond drawing.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Map<String, String> itemMap = chatList.get(position);
        BigChatViewHolder viewHolder;
        // Only a fresh row is inflated; recycled rows come with the layout of the same view type,
        // so they keep their side.
        if (convertView == null) {
            // This test must match getItemViewType; if they disagreed, a recycled left row could
            // be reused for an own message.
            if (muserid.equals(MapUtil.getString(itemMap, "userid"))) {
                convertView = mInflater.inflate(R.layout.a_chat_right, null);
            } else  {
                convertView = mInflater.inflate(R.layout.a_chat_left, null);
            }
            // The holder caches every findViewById lookup on the row so recycled rows skip those
            // searches; the tag is what links the holder to the view.
            viewHolder = new BigChatViewHolder();
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.bubble = (FrameLayout) convertView.findViewById(R.id.bubble);
            viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.image = (BubbleImageView) convertView.findViewById(R.id.image);
            viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            viewHolder.bubble_qus = (LinearLayout) convertView.findViewById(R.id.bubble_qus);
            viewHolder.tiwen_wenti_text = (TextView) convertView.findViewById(R.id.tiwen_wenti_text);
            viewHolder.tv_userid=(TextView) convertView.findViewById(R.id.tv_userid);
            viewHolder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
            viewHolder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            viewHolder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            viewHolder.receiver_voice_unread = convertView.findViewById(R.id.receiver_voice_unread);
            viewHolder.audio_status = (TextView) convertView.findViewById(R.id.audio_status);
            viewHolder.audio_len_controll = (TextView) convertView.findViewById(R.id.audio_len_controll);
            viewHolder.bubble_share = (LinearLayout) convertView.findViewById(R.id.bubble_share);

            viewHolder.share_title = (TextView) convertView.findViewById(R.id.share_title);
            viewHolder.share_content = (TextView) convertView.findViewById(R.id.share_content);
            viewHolder.share_imge = (RoundAngleImageView) convertView.findViewById(R.id.share_imge);
            viewHolder.share_where = (TextView) convertView.findViewById(R.id.share_where);
            // The holder is stored as the tag so the else branch can read it back when this row is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BigChatViewHolder) convertView.getTag();
        }



        String sendid = MapUtil.getString(itemMap, "userid");
        //如果是每隔一分钟则在前面显示时间,否则不显示
        if (Utils.isInPreMinute(chatList, position)) {
            viewHolder.timestamp.setVisibility(View.GONE);
        } else {
            viewHolder.timestamp.setVisibility(View.VISIBLE);
            String sendTime = MapUtil.getString(itemMap, "created");
            // If created cannot be parsed, the exception is only printed and 0 is passed to
            // getChatTime instead.
            long sendrtimelong = 0;
            try {
                sendrtimelong = TimeUtils.stringToLong(sendTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.timestamp.setText(Utils.getChatTime(sendrtimelong));
        }

        String cate_id = MapUtil.getString(itemMap, "cate_id");
        // Every branch below keys off this kind; a cate_id that maps to none of the five handled
        // kinds leaves the row in its reset state with no content filled.
        ChatManager.MessageEnum messageType = chatManager.getMessageType(cate_id);




        // A recycled row may still show the widgets of a different message kind, so all optional
        // parts are hidden and the voice length text cleared before the branches turn on what this
        // row needs.
        viewHolder.tv_chatcontent.setVisibility(View.GONE);
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.audio_status.setVisibility(View.GONE);
        viewHolder.iv_voice.setVisibility(View.GONE);
        viewHolder.bubble_qus.setVisibility(View.GONE);
        viewHolder.msg_status.setVisibility(View.GONE);
        viewHolder.tv_ack.setVisibility(View.GONE);
        viewHolder.receiver_voice_unread.setVisibility(View.GONE);
        viewHolder.audio_len_controll.setText("");
        viewHolder.progress_bar.setVisibility(View.GONE);

        // True for the signed-in user's own messages, which get the chat_self bubble and no sender
        // name.
        if (isComMsg(muserid, sendid)) {//发送
            viewHolder.tv_userid.setVisibility(View.GONE);
            // An empty avatar string falls back to the bundled head picture instead of a Glide
            // load.
            if (myAvatar.equals("")) {
                viewHolder.iv_userhead.setImageResource(R.mipmap.head_pic);
            } else {
                GlideUtil.loadImageView(mContext, myAvatar, viewHolder.iv_userhead);
            }
            if (messageType == ChatManager.MessageEnum.TEXT) {//文字
                viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_chatcontent.setVisibility(View.GONE);
            }
            // The four chains below run in order and each resets the bubble background in its else
            // branch, so a later chain overwrites an earlier one. For a photo this chain sets
            // transparent, but the question and share chains then set chat_self again.
            if(messageType==ChatManager.MessageEnum.PHOTO){//图片
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.image.setVisibility(View.VISIBLE);
            }else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
            }
            if (messageType == ChatManager.MessageEnum.AUDIO) {//语音图片
                viewHolder.iv_voice.setVisibility(View.VISIBLE);
                viewHolder.audio_len_controll.setVisibility(View.VISIBLE);
                viewHolder.tv_ack.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_voice.setVisibility(View.GONE);
                viewHolder.audio_len_controll.setVisibility(View.GONE);
                viewHolder.tv_ack.setVisibility(View.GONE);
            }
            if (messageType == ChatManager.MessageEnum.HTML) {//一键提问
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_qus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
                viewHolder.bubble_qus.setVisibility(View.GONE);
            }
            // After this chain the bubble is transparent only for question and share cards; photos
            // get their transparent background back in the photo branch further down.
            if (messageType == ChatManager.MessageEnum.FENXIANG) {//分享
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_share.setVisibility(View.VISIBLE);
            } else {
                if(messageType == ChatManager.MessageEnum.HTML){
                    viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                }else {
                    viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
                }
                viewHolder.bubble_share.setVisibility(View.GONE);
            }
        } else {
            // Other users' rows show the sender's name and avatar from the message map itself, not
            // from UserInfoManager.
            final String userhead = MapUtil.getString(itemMap, "avatar");
            final String userName = MapUtil.getString(itemMap, "username");
            viewHolder.tv_userid.setVisibility(View.VISIBLE);
            viewHolder.tv_userid.setText(userName);
            if (userhead.equals("")) {
                viewHolder.iv_userhead.setImageResource(R.mipmap.head_pic);
                // The listener is cleared explicitly because a recycled row may still carry the
                // profile listener of a previous sender.
                viewHolder.iv_userhead.setOnClickListener(null);
            } else {
                GlideUtil.loadImageView(mContext, userhead, viewHolder.iv_userhead);
                viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,String> usernameMap= ObjectFactory.newHashMap();
                        // The profile screen receives the sender's userid under the username key
                        // together with type "1".
                        usernameMap.put("username",MapUtil.getString(itemMap, "userid"));
                        usernameMap.put("type","1");
                        IntentUtil.startActivity(mContext, UserProfileActivity.class,usernameMap);
                    }
                });
            }
            if (messageType == ChatManager.MessageEnum.TEXT) {
                viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_chatcontent.setVisibility(View.GONE);
            }
            // Same ordering as the own-message side: the question and share chains below reset the
            // background to chat_others for photos, which the photo branch later makes transparent
            // again.
            if(messageType==ChatManager.MessageEnum.PHOTO){
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.image.setVisibility(View.VISIBLE);
            }else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_others);
            }
            if (messageType == ChatManager.MessageEnum.AUDIO) {
                viewHolder.iv_voice.setVisibility(View.VISIBLE);
                viewHolder.audio_len_controll.setVisibility(View.VISIBLE);
                viewHolder.tv_ack.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_voice.setVisibility(View.GONE);
                viewHolder.audio_len_controll.setVisibility(View.GONE);
                viewHolder.tv_ack.setVisibility(View.GONE);
            }
            if(messageType == ChatManager.MessageEnum.HTML){
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_qus.setVisibility(View.VISIBLE);
            }else {
                viewHolder.bubble_qus.setVisibility(View.GONE);
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_others);
            }
            if (messageType == ChatManager.MessageEnum.FENXIANG) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_share.setVisibility(View.VISIBLE);
            } else {
                if(messageType == ChatManager.MessageEnum.HTML){
                    viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                }else {
                    viewHolder.bubble.setBackgroundResource(R.drawable.chat_others);
                }
                viewHolder.bubble_share.setVisibility(View.GONE);
            }
        }

        //文本类型
        if (messageType == ChatManager.MessageEnum.TEXT && isComMsg(muserid, sendid)) {//发送
            // Status "1" shows the progress bar and starts the post, "2" shows the msg_status
            // marker, and "0" shows neither; the send callbacks are what move a row from "1" to
            // "0" or "2".
            viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            String content = MapUtil.getString(itemMap, "msg_text");
            viewHolder.tv_chatcontent.setText(content);
            viewHolder.msg_status.setVisibility(View.GONE);
            if (MapUtil.getString(itemMap, "status").equals("1")) {
                viewHolder.progress_bar.setVisibility(View.VISIBLE);
                // Every bind of a row still at status "1" calls this; the isSending check inside
                // the method keeps repeated binds from posting the text more than once.
                sendSingleMessage(position, itemMap, ChatManager.MessageEnum.TEXT);
            } else if (MapUtil.getString(itemMap, "status").equals("2")) {
                viewHolder.msg_status.setVisibility(View.VISIBLE);
            } else if (MapUtil.getString(itemMap, "status").equals("0")) {
            }
            // Empty handlers are set so a recycled row does not keep the click or long-click
            // behaviour of the message it showed before.
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {//点击泡泡
                @Override
                public void onClick(View v) {
                }
            });
            viewHolder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } else if (messageType == ChatManager.MessageEnum.TEXT && !isComMsg(muserid, sendid)) {//接收
            viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            String content = MapUtil.getString(itemMap, "msg_text");
            viewHolder.tv_chatcontent.setText(content);
            viewHolder.msg_status.setVisibility(View.GONE);
            // Received text never has a send state, so both progress and failure markers stay
            // hidden.
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {//点击泡泡
                @Override
                public void onClick(View v) {

                }
            });
            viewHolder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }

        //图片类型
        else if (messageType == ChatManager.MessageEnum.PHOTO && isComMsg(muserid, sendid)) {//发送

            Log.d("messageType","messageTypemessageMap=="+itemMap);
            // Restores the transparent background that the side-specific chains above reset to
            // chat_self for photos.
            viewHolder.bubble.setBackgroundResource(android.R.color.transparent);

            int ress = R.drawable.chat_self;
            viewHolder.msg_status.setVisibility(View.GONE);
            // Clears any handler left from a recycled row; only some of the status branches below
            // attach a new one.
            viewHolder.bubble.setOnClickListener(null);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
                // For an own photo, msg_text holds a local file path rather than text; it can be
                // empty when the message came back from the server.
                String messagePath = MapUtil.getString(itemMap, "msg_text");
                if (MapUtil.getString(itemMap, "status").equals("1")) {
                    viewHolder.progress_bar.setVisibility(View.VISIBLE);
                    // While uploading, the preview is decoded from the local file; a failed decode
                    // shows the default image instead.
                    Bitmap bp = PictureUtil.decodeFile(new File(messagePath));
                    if (bp == null) {
                        viewHolder.image.setImageResource(R.mipmap.img_default);
                    } else {
                        viewHolder.image.setLocalImageBitmap(bp, ress);
                    }
                    viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("notifastiomedio","notifastiomedio"+position);
                        }
                    });
                    // Uploads the local file under the name messenger_01.png; the isSending check
                    // in sendImage stops repeated binds from posting it again.
                    sendImage(position, itemMap, "messenger_01.png");
                } else if (MapUtil.getString(itemMap, "status").equals("2")) {
                    viewHolder.msg_status.setVisibility(View.VISIBLE);
                    Bitmap bp = PictureUtil.decodeFile(new File(messagePath));
                    if (bp == null) {
                        viewHolder.image.setImageResource(R.mipmap.img_default);
                    } else {
                        viewHolder.image.setLocalImageBitmap(bp, ress);
                    }
                } else if (MapUtil.getString(itemMap, "status").equals("0")) {

                    Log.d("messageType","messageTypemessagePath=="+fileUrl+"------"+messagePath);
                    // The empty check comes first, so a null path also takes this branch without
                    // failing.
                    if("".equals(messagePath)||messagePath==null){
                        BubbleImageView image = viewHolder.image;
                        // With no local copy the image is loaded from fileurl, and tapping the
                        // bubble opens it full size in a ShowImageDialog.
                        viewHolder.image.load(fileUrl, ress);
                        viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImageDialog = new ShowImageDialog(mContext);
                                showImageDialog.showImageUrl(fileUrl);
                            }
                        });
                    }else {
                        Bitmap bmp = ImageUtils.decodeFile(new File(messagePath));
                        if (bmp == null) {
                            viewHolder.image.setImageResource(R.mipmap.img_default);
                        } else {
                            viewHolder.image.setLocalImageBitmap(bmp, ress);
                        }
                    }
                }

        } else if (messageType == ChatManager.MessageEnum.PHOTO && !isComMsg(muserid, sendid)) {//接收
            // Received photos are always loaded from fileurl, and each tap builds a new
            // ShowImageDialog for that URL.
            viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
            Log.d("PHOTOPHOTO","PHOTOPHOTO"+itemMap);
            int ress = R.drawable.chat_others;
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
            BubbleImageView image = viewHolder.image;
               viewHolder.image.load(fileUrl, ress);
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog = new ShowImageDialog(mContext);
                    showImageDialog.showImageUrl(fileUrl);
                }
            });
        }
        //语音类型
        else if (messageType == ChatManager.MessageEnum.AUDIO && isComMsg(muserid, sendid)) {//发送

            Log.d("voicevoice","voicevoicemessageMap"+itemMap);
            viewHolder.msg_status.setVisibility(View.GONE);
            // Reset here because only the status "0" branches below attach a playback handler.
            viewHolder.bubble.setOnClickListener(null);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
                String messagePath = MapUtil.getString(itemMap, "msg_text");
                // A zero state draws the idle icon; otherwise the animation runs unless
                // notifastiomedio has set isuirefresh.
                if (audioState.get(position) == 0) {
                    viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_right_4);//语音开始时的样式，听
                } else {
                    if(isuirefresh){
                        viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_right_4);//语音开始时的样式，听
                    }else {
                        // The animation drawable is fetched and started on every bind of a flagged
                        // row, so it restarts each time the list refreshes.
                        AnimationDrawable animationDrawableright = (AnimationDrawable) (mContext.getResources().
                                getDrawable(R.drawable.voice_to_icon));
                        viewHolder.iv_voice.setBackgroundDrawable(animationDrawableright);
                        animationDrawableright.start();
                    }
                }

                // Each status branch shows the voice length on both labels, with ″ appended to the
                // tv_ack text.
                if (MapUtil.getString(itemMap, "status").equals("1")) {
                    viewHolder.progress_bar.setVisibility(View.VISIBLE);
                    String voiceTime = MapUtil.getString(itemMap, "voice_length");
                    chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                    viewHolder.tv_ack.setText(voiceTime + "″");
                    // Uploads the recording under the name voice.amr; sendImage also adds
                    // voice_length for these rows when their cate_id is "1".
                    sendImage(position, itemMap, "voice.amr");
                } else if (MapUtil.getString(itemMap, "status").equals("2")) {
                    viewHolder.msg_status.setVisibility(View.VISIBLE);
                    String voiceTime = MapUtil.getString(itemMap, "voice_length");
                    chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                    viewHolder.tv_ack.setText(voiceTime + "″");
                } else if (MapUtil.getString(itemMap, "status").equals("0")) {
                    Log.d("voicevoice","voicevoicemessageMap"+messagePath+"-----"+fileUrl);
                    // Without a local path the audio is fetched from fileurl; otherwise the local
                    // file is loaded, and in both cases AudioFileLoader receives audioUrls and
                    // this position.
                    if("".equals(messagePath)||messagePath==null) {
                        String voiceTime = MapUtil.getString(itemMap, "voice_length");
                        chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                        viewHolder.tv_ack.setText(voiceTime + "″");
                        new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadImage(fileUrl);
                        viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing isuirefresh before playback lets the next bind draw the
                                // animation for whichever row playAudioVideo marks in audioState.
                                isuirefresh = false;
                                chatManager.playAudioVideo(audioState, audioUrls.get(position),
                                        position, bigClassVideoAdapter);
                            }
                        });
                    }else {
                        String voiceTime = MapUtil.getString(itemMap, "voice_length");
                        chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                        viewHolder.tv_ack.setText(voiceTime + "″");
                        // Uses the local recording left in msg_text after upload instead of
                        // downloading it.
                        new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadLofalImage(messagePath);
                        viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isuirefresh = false;
                                chatManager.playAudioVideo(audioState, audioUrls.get(position),
                                        position, bigClassVideoAdapter);
                            }
                        });
                    }

                }

        } else if (messageType == ChatManager.MessageEnum.AUDIO && !isComMsg(muserid, sendid)) {//接收

            // Received audio has no send state, so the progress bar and failure marker stay
            // hidden.
            Log.d("MessageEnum","MessageEnum"+itemMap+"-----"+audioState);
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
            MapUtil.getString(itemMap, "id");
            // Same idle/animated choice as for own audio, but with the left-hand icon and
            // voice_from_icon animation.
            if (audioState.get(position) == 0) {
                viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_left_4);//语音开始时的样式，听

            } else {
                //播放动画
                Log.d("isuirefresh","isuirefresh======"+isuirefresh+"---position---"+position);
                if(isuirefresh){
                    viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_left_4);//语音开始时的样式，听
                }else {
                    AnimationDrawable animationDrawableright = (AnimationDrawable) (mContext.getResources().
                            getDrawable(R.drawable.voice_from_icon));
                    viewHolder.iv_voice.setBackgroundDrawable(animationDrawableright);
                    animationDrawableright.start();
                }
            }
            String voiceTime = MapUtil.getString(itemMap, "voice_length");
            // A missing length is shown as 1, so both labels read 1 and 1″ instead of staying
            // blank.
            if(Utils.isEmpty(voiceTime)){
                voiceTime="1";
            }
            chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
            viewHolder.tv_ack.setText(voiceTime + "″");
            // The null check allows a layout that has no unread marker.
            if (viewHolder.receiver_voice_unread != null) {
                viewHolder.receiver_voice_unread.setVisibility(View.GONE);
            }
            Log.d("AudioFileLoader","AudioFileLoader==="+audioUrls);
            // The loader is built on every bind and receives audioUrls with this position; the
            // click below plays whatever is stored for that position.
            new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadImage(fileUrl);
            Log.d("AudioFileLoader","AudioFileLoader===22222=="+audioUrls);
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isuirefresh = false;
                    chatManager.playAudioVideo(audioState, audioUrls.get(position),
                            position, bigClassVideoAdapter);
                }
            });

        }
        //一键提问内容
        else if (messageType == ChatManager.MessageEnum.HTML && isComMsg(muserid, sendid)) {//发送
            // Question cards carry a JSON object in msg_text; only its name field is shown.
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
           // The parsed object is read as a string map; its name value is put on the card title.
           Map<String,String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar","quesMap"+quesMap);
            final String quesname = MapUtil.getString(quesMap, "name");
            viewHolder.tiwen_wenti_text.setText(quesname);
            viewHolder.bubble_qus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (messageType == ChatManager.MessageEnum.HTML && !isComMsg(muserid, sendid)) {//接收
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            Log.d("progress_bar","messageMap"+itemMap);
            String content = MapUtil.getString(itemMap, "msg_text");
            Log.d("progress_bar","content"+content);
            Map<String,String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar","quesMap"+quesMap);
            final String quesname = MapUtil.getString(quesMap, "name");
            viewHolder.tiwen_wenti_text.setText(quesname);
            viewHolder.bubble_qus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        //分享的内容
        else if (messageType == ChatManager.MessageEnum.FENXIANG && isComMsg(muserid, sendid)) {//发送
            // Share cards carry a JSON object in msg_text with the isname, iscontent and iswhere
            // fields for the three labels and a nested isstudymap for navigation.
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
            final Map<String,String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("quesMapquesMapquesMap","quesMap==="+quesMap);
            final String isname = MapUtil.getString(quesMap, "isname");
            final String iscontent = MapUtil.getString(quesMap, "iscontent");
            final String iswhere = MapUtil.getString(quesMap, "iswhere");
            viewHolder.share_title.setText(""+isname);
            viewHolder.share_content.setText(""+iscontent);
            viewHolder.share_where.setText(""+iswhere);
            Log.d("progress_bar","quesMap"+quesMap);
            viewHolder.bubble_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation fields are read again at click time from the map captured
                    // when the row was bound.
                    final String isstudymap = MapUtil.getString(quesMap, "isstudymap");
                    final String iswhere = MapUtil.getString(quesMap, "iswhere");
                    // isstudymap is itself a JSON string, so it is parsed a second time and passed
                    // whole to the screen being opened.
                    final Map<String,String> studyMap = JSON.parseObject(isstudymap, Map.class);
                    // When iswhere equals the iswherekecheng string resource the course screen
                    // opens; any other value, including a missing one, opens the health detail
                    // screen.
                    if(mContext.getResources().getString(R.string.iswherekecheng).equals(iswhere)){
                        IntentUtil.startActivity(mContext, StudyBodyActivity.class,studyMap);
                    }else {
                        IntentUtil.startActivity(mContext, HealthDetailActivity.class,studyMap);
                    }
                }
            });
        } else if (messageType == ChatManager.MessageEnum.FENXIANG && !isComMsg(muserid, sendid)) {//接收
            // Same handling as the own-message share card; only the row's side differs.
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
            final Map<String,String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar","quesMapquesMap="+quesMap);
            final String isname = MapUtil.getString(quesMap, "isname");
            final String iscontent = MapUtil.getString(quesMap, "iscontent");
            final String iswhere = MapUtil.getString(quesMap, "iswhere");

            viewHolder.share_title.setText(""+isname);
            viewHolder.share_content.setText(""+iscontent);
            viewHolder.share_where.setText(""+iswhere);
            viewHolder.bubble_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String isstudymap = MapUtil.getString(quesMap, "isstudymap");
                    final String iswhere = MapUtil.getString(quesMap, "iswhere");
                    final Map<String,String> studyMap = JSON.parseObject(isstudymap, Map.class);
                    // The same iswherekecheng comparison as for own share cards picks the target
                    // screen.
                    if(mContext.getResources().getString(R.string.iswherekecheng).equals(iswhere)){
                        IntentUtil.startActivity(mContext, StudyBodyActivity.class,studyMap);
                    }else {
                        IntentUtil.startActivity(mContext, HealthDetailActivity.class,studyMap);
                    }
                }
            });
        }
        // A row whose kind matched none of the branches is returned with only its reset widgets
        // and side styling.
        return convertView;
    }

    /**
     * 判断是自己的消息还是别人的消息
     */
    public boolean isComMsg(String myUserId, String senderId) {
        // True when the sender id equals the current user's id, meaning an own message. myUserId
        // must be non-null.
        return myUserId.equals(senderId) ? true : false;
    }

    /**
     * 发送文字聊天信息
     *
     * @param currentIndex 在ListView中的位置
     */
    private void sendSingleMessage(final int currentIndex, final Map<String, String> messageMap, ChatManager.MessageEnum messageType) {
        // Positions are kept as strings, so indexOf and remove compare by value; a second bind of
        // the same row while its post is pending returns here.
        if (isSending.indexOf(String.valueOf(currentIndex)) != -1 || chatList.isEmpty()) {
            return;
        }
        // Marked before the request starts so a bind during the request sees the entry.
        isSending.add(String.valueOf(currentIndex));
        Map<String, String> params = ObjectFactory.newHashMap();
        // The post is built only from this message's map, not from the adapter's own course_id
        // field.
        params.put("msg_text", MapUtil.getString(messageMap, "msg_text"));
        params.put("cate_id", MapUtil.getString(messageMap, "cate_id"));
        params.put("course_id", MapUtil.getString(messageMap, "course_id"));
        params.put("inajax", "1");
        Log.d("currentIndex","currentIndexhttps://appdev.chatapp.example/course_msgs/add.json-----"+params);
        // Posted asynchronously; the callbacks update the row's map and redraw the list.
        HttpClientManager.getInstance().postAsyn(mContext, "https://appdev.chatapp.example/course_msgs/add.json", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (messageMap == null) {
                    return;
                }
                // messageMap is the very map getView read from chatList, so this write is what the
                // next bind sees even if the row has since moved to another index.
                messageMap.put("status", "2");
                if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                    // The row is addressed by the position captured when the send started, and is
                    // written only while it still holds the passed map.
                    chatList.get(currentIndex).put("status", "2");
                }
                // Triggers a redraw so the row shows the failure marker on its next bind.
                notifyDataSetChanged();
                // Passing a String selects List.remove(Object), which deletes the matching entry
                // instead of treating the argument as an index.
                isSending.remove(String.valueOf(currentIndex));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("currentIndex","currentIndex"+response);
                if (messageMap == null || response == null) {
                    return;
                }
                // The reply is read as a JSON object; a ret of 0 means success and any other value
                // is handled as a failure.
                Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                int responseCode = MapUtil.getInt(responseMap, "ret");
                if (responseCode == 0) {
                    // Status "0" makes the next bind hide the progress bar and stop calling the
                    // send method for this row.
                    messageMap.put("status", "0");
                    if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                        chatList.get(currentIndex).put("status", "0");
                    }
                    notifyDataSetChanged();
                } else {
                    // Status "2" makes the next bind show msg_status for this row.
                    messageMap.put("status", "2");
                    if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                        chatList.get(currentIndex).put("status", "2");
                    }
                    notifyDataSetChanged();
                }
                // Releasing the position lets a later bind post this row again if its status is
                // still "1".
                isSending.remove(String.valueOf(currentIndex));
            }
        });
    }

    /**
     * 发送图片文件
     */
    private void sendImage(final int currentIndex,final Map<String, String> messageMap, String fileusername) {//语音和图片
                // Shared by photo and audio uploads; fileusername is the file name sent with the
                // multipart part.
                Log.d("messageMapmessageMap","messageMapmessageMap=="+messageMap);
                // The same per-position guard as sendSingleMessage, sharing the same isSending
                // list.
                if (isSending.indexOf(String.valueOf(currentIndex)) != -1 || chatList.isEmpty()) {
                    return;
                }
                isSending.add(String.valueOf(currentIndex));
                Map<String, String> params = ObjectFactory.newHashMap();
                params.put("cate_id", MapUtil.getString(messageMap, "cate_id"));
                params.put("course_id", MapUtil.getString(messageMap, "course_id"));
                params.put("inajax", "1");
                Log.d("paramsparams","paramsparams"+MapUtil.getString(messageMap, "cate_id").equals("1"));
                // Only rows whose cate_id is "1" send voice_length along with the file.
                if (MapUtil.getString(messageMap, "cate_id").equals("1")) {
                    params.put("voice_length", MapUtil.getString(messageMap, "voice_length"));
                }
        Log.d("sendImage","sendImage"+params+"----https://appdev.chatapp.example/course_msgs/add_media.json");
                // Sends the file at the path stored in msg_text as the multipart part named media,
                // together with the form fields above.
                HttpClientManager.getInstance().postFile(mContext, "https://appdev.chatapp.example/course_msgs/add_media.json", new File(MapUtil.getString(messageMap, "msg_text")), params, "media", fileusername, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
            Log.d("sendImageonError","onError"+e);
                        if (messageMap == null) {
                            return;
                        }
                        // Marks the row failed in the shared map so the next bind shows
                        // msg_status.
                        messageMap.put("status", "2");
                        if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                            chatList.get(currentIndex).put("status", "2");
                        }
                        notifyDataSetChanged();
                        isSending.remove(String.valueOf(currentIndex));
                    }

                    @Override
                    public void onResponse(String response, int id) {
            Log.d("sendImageresponse","response"+response);
                        if (messageMap == null || response == null) {
                            return;
                        }
                        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("sendImage","sendImage"+responseMap);
                        int responseCode = MapUtil.getInt(responseMap, "ret");
                        // Success and failure set the same status values as for text, so photo and
                        // audio rows follow the same "1" to "0" or "2" path.
                        if (responseCode == 0) {
                            messageMap.put("status", "0");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "0");
                            }
                            notifyDataSetChanged();
                        } else {
                            messageMap.put("status", "2");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "2");
                            }
                            notifyDataSetChanged();
                        }
                        // Released after the status is written, so a redraw during this callback
                        // still sees the row as in flight.
                        isSending.remove(String.valueOf(currentIndex));
                    }
                });


    }

    /**
     * One holder per inflated row; the same fields exist in both layouts, and those a kind does
     * not use stay hidden.
     */
    static class BigChatViewHolder {
        ImageView iv_userhead;
        FrameLayout bubble;
        TextView tv_chatcontent, timestamp,tv_userid,share_title,share_content,share_where;
        BubbleImageView image;//图片
        ImageView iv_voice;//播放语音
        LinearLayout bubble_qus, bubble_share;//选择题，分享
        TextView tiwen_wenti_text;//提问文字
        ProgressBar progress_bar;
        ImageView msg_status;//消息状态
        TextView audio_status;//语音状态
        TextView tv_ack;
        TextView audio_len_controll;//语音时间长短
        /**
         * May be missing from a layout, which is why getView checks it for null before hiding it.
         */
        View receiver_voice_unread;//未读语音图标
        RoundAngleImageView share_imge;//分享图片
    }

}
