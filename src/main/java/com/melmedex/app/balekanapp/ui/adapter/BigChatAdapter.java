/*
 * Renders a course chat as a list of message bubbles, one map of strings per message, and uploads
 * the messages that are still marked as sending. getView picks the right-hand layout for the
 * current user's own messages and the left-hand one for everyone else. It hides every optional
 * part, then shows the parts for the message kind that ChatManager derives from cate_id: text,
 * photo, voice, question card or share card. A message's "status" drives its look: "1" shows a
 * progress bar and starts sendSingleMessage or sendImage, "2" shows the failure icon, and "0"
 * means sent. Both send methods write the outcome back into the same map and call
 * notifyDataSetChanged so the next redraw shows it.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.AnswerQuestionActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.ImageViewActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.UserProfileActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.ui.view.bigclassView.BubbleImageView;
import com.melmedex.app.balekanapp.ui.view.dialog.SaveImageForBigclassDialog;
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
 * Each chat entry is read through MapUtil by key: userid, username, avatar, created, cate_id,
 * msg_text, fileurl, status, voice_length, id and course_id. Every row binding derives from these
 * keys, so an entry missing one falls back to whatever MapUtil returns for an absent key.
 */
public class BigChatAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, not copied. The send callbacks put "status" and
     * "posted" into its maps, so the caller sees those changes. getView indexes it by ListView
     * position.
     */
    private List<Map<String, String>> chatList;
    /**
     * Per-position playback flags, passed to ChatManager.playAudio together with this adapter. The
     * voice branches read audioState.get(position) for every voice row. The list must therefore
     * hold an entry at each voice row's position, or the lookup throws. A 0 means the static icon
     * is shown; any other value means the animated one.
     */
    private List<Integer> audioState;
    private List<Integer> imageState;
    private Map<String, Object> propertyMap;
    /**
     * Entries whose "id" matches a received voice message get the red unread dot. The matching
     * entry is also given "imgloadurl", set to that row's position as a string. The list is handed
     * on to ChatManager.playAudio.
     */
    public List<Map<String, String>> unReadPosition = ObjectFactory.newArrayList();
    private String bigType;
    private String roleId;
    private String course_id = "";
    private String muserid;
    private String myAvatar;
    /**
     * When true, voice rows whose audioState is non-zero still show the static icon instead of
     * starting an animation. notifastiomedio sets it to true, and a tap on any voice bubble sets
     * it back to false before playback starts.
     */
    private boolean isuirefresh = false;
    private SaveImageForBigclassDialog saveImageForBigclassDialog;
    /**
     * The image URLs shown in the full-screen viewer. A tapped photo's position in this list is
     * found with indexOf(fileurl). setImageList replaces the reference, so the list passed in last
     * is what the click handlers read at tap time.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private HashMap<Integer, Integer> imagePosition = new HashMap<>();
    private BigChatAdapter bigChatAdapter = this;
    //正在发送的消息在list中的位置
    private List<String> isSending;
    /**
     * Maps a row position to the audio source that AudioFileLoader is given for that position. The
     * bubble click handlers read audioUrls.get(position) when tapped, so a tap before the loader
     * has stored anything passes null to playAudio.
     */
    private Map<Integer, String> audioUrls;
    private ChatManager chatManager;
    /**
     * 消息类型
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1). ListView sizes
     * its recycle pools from this count.
     */
    private static final int ITEMCOUNT = 2;// 消息类型的数量

    /**
     * The user id and avatar are read from UserInfoManager once, here. A later change of the
     * logged-in user is not seen by this adapter. Every side and view-type decision compares
     * against this cached id.
     */
    @SuppressWarnings("unchecked")
    public BigChatAdapter(Context context, List<Map<String, String>> chatList, List<Integer> audioState, String bigType, String roleId, String course_id) {
        chatManager = new ChatManager(context);
        this.mContext = context;
        this.chatList = chatList;
        this.audioState = audioState;
        this.bigType = bigType;
        this.roleId = roleId;
        this.mInflater = LayoutInflater.from(mContext);
        this.course_id = course_id;
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        this.muserid = MapUtil.getString(userInfo, "id");
        this.myAvatar = MapUtil.getString(userInfo, "avatar");
        isSending = ObjectFactory.newArrayList();
        audioUrls = ObjectFactory.newHashMap();
    }

    /**
     * Stops whatever ChatManager is playing and sets isuirefresh. Redraws after this call show the
     * static voice icon even for rows still flagged as playing in audioState, until the next tap
     * on a voice bubble clears the flag.
     */
    public void notifastiomedio() {
        chatManager.stopmediaPlayer();
        isuirefresh = true;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getCount returns 0 and no row is requested.
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        Map<String, String> itemMap = chatList.get(position);
        // Own messages return 1 and all others return 0, which are the same values as IMVT_TO_MSG
        // and IMVT_COM_MSG. Because ListView only recycles rows of the same type, a convertView
        // passed to getView always has the left or right layout that matches the current message.
        return muserid.equals(MapUtil.getString(itemMap, "userid")) ? 1 : 0;
    }

    /**
     * Called from outside to supply the URLs shown in the image viewer. The photo click handlers
     * use whichever list is set when the tap happens.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setImagePosition(HashMap<Integer, Integer> imagePosition) {
        this.imagePosition = imagePosition;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs in three passes: hide every optional part, set the avatar, name and bubble
        // background by sender, then bind content and listeners by message kind and sender. Later
        // passes overwrite earlier ones, so the final state of a view is decided by the last
        // branch that touches it.
        final Map<String, String> itemMap = chatList.get(position);
        final BigChatViewHolder viewHolder;
        // A new row is inflated only when nothing is recycled. The layout follows the same
        // own-versus-other test as getItemViewType, and the view lookups are cached in a holder
        // stored as the tag.
        if (convertView == null) {
            if (muserid.equals(MapUtil.getString(itemMap, "userid"))) {
                //发送方
                convertView = mInflater.inflate(R.layout.a_chat_right, null);
            } else {
                //接收方
                convertView = mInflater.inflate(R.layout.a_chat_left, null);
            }
            viewHolder = new BigChatViewHolder();
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.bubble = (FrameLayout) convertView.findViewById(R.id.bubble);
            viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.image = (BubbleImageView) convertView.findViewById(R.id.image);
            viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            viewHolder.bubble_qus = (LinearLayout) convertView.findViewById(R.id.bubble_qus);
            viewHolder.tiwen_wenti_text = (TextView) convertView.findViewById(R.id.tiwen_wenti_text);
            viewHolder.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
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
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BigChatViewHolder) convertView.getTag();
        }
        String sendid = MapUtil.getString(itemMap, "userid");
        // 与上一条消息相隔不到一分钟时不显示时间
        if (Utils.isInPreMinute(chatList, position)) {
            viewHolder.timestamp.setVisibility(View.GONE);
        } else {
            viewHolder.timestamp.setVisibility(View.VISIBLE);
            // If "created" cannot be parsed, the time stays 0 and Utils.getChatTime(0) is what is
            // displayed.
            String sendTime = MapUtil.getString(itemMap, "created");
            long sendrtimelong = 0l;
            try {
                sendrtimelong = TimeUtils.stringToLong(sendTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.timestamp.setText(Utils.getChatTime(sendrtimelong));
        }

        // The kind comes only from cate_id through ChatManager. A kind that none of the branches
        // below handles gets the reset-and-sender passes but no content or click binding.
        String cate_id = MapUtil.getString(itemMap, "cate_id");
        //messageType聊天的类型：正常聊天，问题，分享
        ChatManager.MessageEnum messageType = chatManager.getMessageType(cate_id);

        // Recycled rows still carry the previous message's visibility, text and progress state.
        // Resetting them here stops, for example, an old voice length or spinner from showing on a
        // text row. bubble_share is not reset here, but both sender branches set it.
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

        // Own messages hide the name and use this user's cached avatar. When that avatar string is
        // empty, the default head picture is shown.
        if (isComMsg(muserid, sendid)) {
            //发送
            viewHolder.tv_userid.setVisibility(View.GONE);
            if (myAvatar.equals("")) {
                viewHolder.iv_userhead.setImageResource(R.mipmap.head_pic);
            } else {
                GlideUtil.loadImageView(mContext, myAvatar, viewHolder.iv_userhead);
            }
            if (messageType == ChatManager.MessageEnum.TEXT) {
                viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_chatcontent.setVisibility(View.GONE);
            }
            if (messageType == ChatManager.MessageEnum.PHOTO) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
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

            // The bubble background is written several times and the last write wins. For a PHOTO
            // row, this block resets it to chat_self and so does the share block below. The photo
            // branch further down makes it transparent again. HTML and FENXIANG rows end
            // transparent because the last block keeps transparency for both.
            if (messageType == ChatManager.MessageEnum.HTML) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_qus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
                viewHolder.bubble_qus.setVisibility(View.GONE);
            }
            //交流分享
            if (messageType == ChatManager.MessageEnum.FENXIANG) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_share.setVisibility(View.VISIBLE);
            } else {
                // This repeats the HTML check because the final else would otherwise undo the
                // transparency that was set for question cards just above.
                if (messageType == ChatManager.MessageEnum.HTML) {
                    viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                } else {
                    viewHolder.bubble.setBackgroundResource(R.drawable.chat_self);
                }
                viewHolder.bubble_share.setVisibility(View.GONE);
            }
        } else {
            //接收
            final String userhead = MapUtil.getString(itemMap, "avatar");
            String userName = MapUtil.getString(itemMap, "username");
            viewHolder.tv_userid.setVisibility(View.VISIBLE);
            viewHolder.tv_userid.setText(userName);
            // The click listener is cleared because a recycled row may still carry a listener from
            // an earlier message that had an avatar.
            if (userhead.equals("")) {
                viewHolder.iv_userhead.setImageResource(R.mipmap.head_pic);
                viewHolder.iv_userhead.setOnClickListener(null);
            } else {
                // A tap on another user's avatar opens their profile. The sender's userid is
                // passed under the key "username", together with type "1".
                GlideUtil.loadImageView(mContext, userhead, viewHolder.iv_userhead);
                viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> usernameMap = ObjectFactory.newHashMap();
                        usernameMap.put("username", MapUtil.getString(itemMap, "userid"));
                        usernameMap.put("type", "1");
                        IntentUtil.startActivity(mContext, UserProfileActivity.class, usernameMap);
                    }
                });
            }
            if (messageType == ChatManager.MessageEnum.TEXT) {
                viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_chatcontent.setVisibility(View.GONE);
            }
            if (messageType == ChatManager.MessageEnum.PHOTO) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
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

            if (messageType == ChatManager.MessageEnum.HTML) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_qus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bubble_qus.setVisibility(View.GONE);
                viewHolder.bubble.setBackgroundResource(R.drawable.chat_others);
            }
            if (messageType == ChatManager.MessageEnum.FENXIANG) {
                viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                viewHolder.bubble_share.setVisibility(View.VISIBLE);
            } else {
                // Same last-write rule as on the own-message side: only FENXIANG and HTML rows
                // leave this block with a transparent bubble. Every other kind gets chat_others.
                if (messageType == ChatManager.MessageEnum.HTML) {
                    viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
                } else {
                    viewHolder.bubble.setBackgroundResource(R.drawable.chat_others);
                }
                viewHolder.bubble_share.setVisibility(View.GONE);
            }
        }
        // Each branch below handles one combination of message kind and side. Exactly one branch
        // runs for the four known kinds, and its listeners replace those left on the recycled
        // bubble.
        if (messageType == ChatManager.MessageEnum.TEXT && isComMsg(muserid, sendid)) {
            //发送文字
            viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            String content = MapUtil.getString(itemMap, "msg_text");
            viewHolder.tv_chatcontent.setText(content);
            viewHolder.msg_status.setVisibility(View.GONE);
            // Status "1" (sending) shows the spinner and starts the post during binding.
            // sendSingleMessage ignores repeat calls for the same map or position, so redraws
            // while the post is in flight do not send it again.
            if (MapUtil.getString(itemMap, "status").equals("1")) {
                //发送中
                viewHolder.progress_bar.setVisibility(View.VISIBLE);
                sendSingleMessage(position, itemMap, ChatManager.MessageEnum.TEXT);
            } else if (MapUtil.getString(itemMap, "status").equals("2")) {
                //发送失败
                viewHolder.msg_status.setVisibility(View.VISIBLE);
            } else if (MapUtil.getString(itemMap, "status").equals("0")) {
                //发送成功
            }
            // These no-op listeners replace any click or long-click handler left on a recycled
            // bubble by a photo or voice row. Returning false from onLongClick leaves the long
            // press unconsumed.
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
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
        } else if (messageType == ChatManager.MessageEnum.TEXT && !isComMsg(muserid, sendid)) {
            //接收文字
            viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
            String content = MapUtil.getString(itemMap, "msg_text");
            viewHolder.tv_chatcontent.setText(content);
            viewHolder.msg_status.setVisibility(View.GONE);
            viewHolder.progress_bar.setVisibility(View.GONE);

            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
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
        } else if (messageType == ChatManager.MessageEnum.PHOTO && isComMsg(muserid, sendid)) {
            //发送图片
            Log.d("messageType", "messageTypemessageMap==" + itemMap);
            // The bubble is made transparent because the photo draws its own shaped frame through
            // setLocalImageBitmap or load, using the ress drawable.
            viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
            final int ress = R.drawable.chat_self;
            viewHolder.msg_status.setVisibility(View.GONE);
            // Listeners are cleared first. Only the sending state and the remote-URL case add new
            // ones, so failed and locally stored photos end up with no tap action.
            viewHolder.bubble.setOnClickListener(null);
            viewHolder.bubble.setOnLongClickListener(null);
            String fileUrl = MapUtil.getString(itemMap, "fileurl");
            String messagePath = MapUtil.getString(itemMap, "msg_text");
            if (MapUtil.getString(itemMap, "status").equals("1")) {
                viewHolder.progress_bar.setVisibility(View.VISIBLE);
                // While sending, msg_text holds the local file path. An unreadable file shows
                // img_default instead, but the upload below is still attempted with that same
                // path.
                Bitmap bp = PictureUtil.decodeFile(new File(messagePath));
                if (bp == null) {
                    viewHolder.image.setImageResource(R.mipmap.img_default);
                } else {
                    viewHolder.image.setLocalImageBitmap(bp, ress);
                }

                viewHolder.bubble.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("notifastiomedio", "notifastiomedio" + position);
                    }
                });
                // The file is uploaded under the fixed name "messenger_01.png". sendImage is
                // guarded the same way as text sends, so redraws while sending do not post it
                // again.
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
                Log.d("messageType", "messageTypemessagePath==" + fileUrl + "------" + messagePath);
                // A sent photo that still has a local path is drawn from that file, with no viewer
                // or save action. Only photos with an empty path are loaded from fileurl and get
                // those actions.
                if (!"".equals(messagePath) && messagePath != null) {
                    Bitmap bmp = ImageUtils.decodeFile(new File(messagePath));
                    if (bmp == null) {
                        viewHolder.image.setImageResource(R.mipmap.img_default);
                    } else {
                        viewHolder.image.setLocalImageBitmap(bmp, ress);
                    }
                } else {
                    final ImageView image = viewHolder.image;
                    viewHolder.image.load(fileUrl, ress);
                    viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageViewActivity.class);
                            intent.putStringArrayListExtra("images", imageList);
                            // indexOf returns -1 when fileurl is not in imageList, and the viewer
                            // then receives -1 as clickedIndex.
                            intent.putExtra("clickedIndex", imageList.indexOf(fileUrl));
                            mContext.startActivity(intent);
                        }
                    });
                    viewHolder.bubble.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showDialog(image);
                            return false;
                        }
                    });
                }
            }
        } else if (messageType == ChatManager.MessageEnum.PHOTO && !isComMsg(muserid, sendid)) {
            //接收图片
            viewHolder.bubble.setBackgroundResource(android.R.color.transparent);
            // Received photos are always loaded from fileurl. They never show a spinner or failure
            // icon, because status only matters for own messages.
            Log.d("PHOTOPHOTO", "PHOTOPHOTO" + itemMap);
            final int ress = R.drawable.chat_others;
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
            final ImageView image = viewHolder.image;
            viewHolder.image.load(fileUrl, ress);

            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    intent.putStringArrayListExtra("images", imageList);
                    intent.putExtra("clickedIndex", imageList.indexOf(fileUrl));
                    mContext.startActivity(intent);
                }
            });
            viewHolder.bubble.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The drawing cache is enabled here so that the save action in showDialog can
                    // read the rendered image from it.
                    image.setDrawingCacheEnabled(true);
                    showDialog(image);
                    return false;
                }
            });
        } else if (messageType == ChatManager.MessageEnum.AUDIO && isComMsg(muserid, sendid)) {
            //发送语音
            Log.d("voicevoice", "voicevoicemessageMap" + itemMap);
            viewHolder.msg_status.setVisibility(View.GONE);
            viewHolder.bubble.setOnClickListener(null);
            viewHolder.bubble.setOnLongClickListener(null);
            String fileUrl = MapUtil.getString(itemMap, "fileurl");
            String voiceId = MapUtil.getString(itemMap, "id");
            String messagePath = MapUtil.getString(itemMap, "msg_text");
            // A 0 in audioState shows the static right-facing icon. Otherwise the animation runs,
            // unless isuirefresh is set by notifastiomedio. Each animated redraw fetches a fresh
            // AnimationDrawable and starts it on this row.
            if (audioState.get(position) == 0) {
                viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_right_4);
            } else {
                if (isuirefresh) {
                    viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_right_4);
                } else {
                    AnimationDrawable animationDrawableright = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.voice_to_icon);
                    viewHolder.iv_voice.setBackgroundDrawable(animationDrawableright);
                    animationDrawableright.start();
                }
            }
            // Length text is shown in every state: audio_len_controll through ChatManager and
            // tv_ack as the number of seconds followed by ″. A sending voice message has no tap
            // action, because the bubble listener was cleared above.
            if (MapUtil.getString(itemMap, "status").equals("1")) {
                viewHolder.progress_bar.setVisibility(View.VISIBLE);
                String voiceTime = MapUtil.getString(itemMap, "voice_length");
                chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                viewHolder.tv_ack.setText(voiceTime + "″");
                // Voice files go through the same upload as photos, named "voice.amr". cate_id is
                // expected to be "1" here, so sendImage adds voice_length to the form.
                sendImage(position, itemMap, "voice.amr");
            } else if (MapUtil.getString(itemMap, "status").equals("2")) {
                viewHolder.msg_status.setVisibility(View.VISIBLE);
                String voiceTime = MapUtil.getString(itemMap, "voice_length");
                chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                viewHolder.tv_ack.setText(voiceTime + "″");
            } else if (MapUtil.getString(itemMap, "status").equals("0")) {
                Log.d("voicevoice", "voicevoicemessageMap" + messagePath + "-----" + fileUrl);
                if (!"".equals(messagePath) && messagePath != null) {
                    String voiceTime = MapUtil.getString(itemMap, "voice_length");
                    chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                    viewHolder.tv_ack.setText(voiceTime + "″");
                    // A sent voice message with a local path is prepared from the file. Otherwise
                    // it is fetched from fileurl below. Either way the loader gets audioUrls and
                    // the position, which the click handler uses to look up what to play.
                    new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadLofalImage(messagePath);

                    viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing isuirefresh before playback lets the following redraws
                            // animate whichever row ChatManager marks in audioState.
                            isuirefresh = false;
                            chatManager.playAudio(audioState, audioUrls.get(position), position, bigChatAdapter, unReadPosition, voiceId, course_id);
                        }
                    });
                } else {
                    String voiceTime = MapUtil.getString(itemMap, "voice_length");
                    chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
                    viewHolder.tv_ack.setText(voiceTime + "″");
                    new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadImage(fileUrl);
                    viewHolder.bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isuirefresh = false;
                            chatManager.playAudio(audioState, audioUrls.get(position), position, bigChatAdapter, unReadPosition, voiceId, course_id);
                        }
                    });
                }
            }
        } else if (messageType == ChatManager.MessageEnum.AUDIO && !isComMsg(muserid, sendid)) {
            //接收语音
            Log.d("MessageEnum", "MessageEnum" + itemMap + "-----" + audioState);
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            final String fileUrl = MapUtil.getString(itemMap, "fileurl");
            final String voiceId = MapUtil.getString(itemMap, "id");
            if (audioState.get(position) == 0) {
                viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_left_4);
            } else {
                Log.d("isuirefresh", "isuirefresh======" + isuirefresh + "---position---" + position);
                if (isuirefresh) {
                    viewHolder.iv_voice.setBackgroundResource(R.mipmap.chat_left_4);
                } else {
                    AnimationDrawable animationDrawableright = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.voice_from_icon);
                    viewHolder.iv_voice.setBackgroundDrawable(animationDrawableright);

                    animationDrawableright.start();
                }

            }
            String voiceTime = MapUtil.getString(itemMap, "voice_length");
            // A missing or empty length for a received voice message is shown as 1 second.
            if (Utils.isEmpty(voiceTime)) {
                voiceTime = "1";
            }
            chatManager.showVoiceLenth(viewHolder.audio_len_controll, voiceTime);
            viewHolder.tv_ack.setText(voiceTime + "″");

            // The red dot is hidden first so a recycled row does not keep it. It is then shown
            // only when this message's id appears in unReadPosition.
            if (viewHolder.receiver_voice_unread != null) {
                viewHolder.receiver_voice_unread.setVisibility(View.GONE);
            }
            // 如果是语音消息，并且存在未读语音列表中，则设为未读语音图标(小红点)显示
            if (viewHolder.receiver_voice_unread != null && unReadPosition != null) {
                for (Map<String, String> unRead : unReadPosition) {

                    // Only the first matching entry is marked. Its "imgloadurl" gets the current
                    // position, so a later redraw at another position overwrites it.
                    if (voiceId.equals(MapUtil.getString(unRead, "id"))) {
                        viewHolder.receiver_voice_unread.setVisibility(View.VISIBLE);
                        unRead.put("imgloadurl", "" + position);
                        break;
                    }
                }
            }
            Log.d("AudioFileLoader", "AudioFileLoader===" + audioUrls);
            // Received voice is always fetched from fileurl through AudioFileLoader, with the
            // row's audioUrls slot keyed by position.
            new AudioFileLoader(mContext, viewHolder.iv_voice, viewHolder.audio_status, audioUrls, position).LoadImage(fileUrl);
            Log.d("AudioFileLoader", "AudioFileLoader===22222==" + audioUrls);
            viewHolder.bubble.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isuirefresh = false;
                    chatManager.playAudio(audioState, audioUrls.get(position), position, bigChatAdapter, unReadPosition, voiceId, course_id);
                }
            });
        } else if (messageType == ChatManager.MessageEnum.HTML && isComMsg(muserid, sendid)) {
            //发布问题
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
            // For question cards, msg_text is itself a JSON object. Its "name" is the card title,
            // and the whole parsed map is kept for the click.
            final Map<String, String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar", "quesMap" + quesMap);
            String quesname = MapUtil.getString(quesMap, "name");
            viewHolder.tiwen_wenti_text.setText(quesname);
            viewHolder.bubble_qus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every field of the question JSON is forwarded, plus the adapter's bigType
                    // and roleId, model "Course" and typequs "1". Fixed keys set after putAll
                    // replace any field of the same name in the JSON.
                    Map<String, String> allQuestionMap = ObjectFactory.newHashMap();
                    allQuestionMap.putAll(quesMap);
                    allQuestionMap.put("bigtype", bigType);
                    allQuestionMap.put("role_id", roleId);
                    allQuestionMap.put("model", "Course");
                    allQuestionMap.put("typequs", "1");
                    IntentUtil.startActivity(mContext, AnswerQuestionActivity.class, allQuestionMap);
                }
            });
        } else if (messageType == ChatManager.MessageEnum.HTML && !isComMsg(muserid, sendid)) {
            //回答问题
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            Log.d("progress_bar", "messageMap" + itemMap);
            String content = MapUtil.getString(itemMap, "msg_text");
            Log.d("progress_bar", "content" + content);
            // The received question card is handled exactly like an own one; only the log lines
            // differ.
            final Map<String, String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar", "quesMap" + quesMap);
            String quesname = MapUtil.getString(quesMap, "name");
            viewHolder.tiwen_wenti_text.setText(quesname);
            viewHolder.bubble_qus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, String> allQuestionMap = ObjectFactory.newHashMap();
                    allQuestionMap.putAll(quesMap);
                    allQuestionMap.put("bigtype", bigType);
                    allQuestionMap.put("role_id", roleId);
                    allQuestionMap.put("model", "Course");
                    allQuestionMap.put("typequs", "1");
                    IntentUtil.startActivity(mContext, AnswerQuestionActivity.class, allQuestionMap);
                }
            });
        } else if (messageType == ChatManager.MessageEnum.FENXIANG && isComMsg(muserid, sendid)) {
            //发布分享
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
            // For share cards, msg_text is a JSON object. isname, iscontent and iswhere are shown
            // as title, body and origin, and isstudymap is itself a nested JSON string.
            final Map<String, String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("quesMapquesMapquesMap", "quesMap===" + quesMap);
            String isname = MapUtil.getString(quesMap, "isname");
            String iscontent = MapUtil.getString(quesMap, "iscontent");
            String iswhere = MapUtil.getString(quesMap, "iswhere");
            viewHolder.share_title.setText(isname + "");
            viewHolder.share_content.setText(iscontent + "");
            viewHolder.share_where.setText(iswhere + "");
            Log.d("progress_bar", "quesMap" + quesMap);
            viewHolder.bubble_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isstudymap = MapUtil.getString(quesMap, "isstudymap");
                    String iswhere = MapUtil.getString(quesMap, "iswhere");
                    // isstudymap is parsed only when tapped. Its fields become the extras of the
                    // opened screen.
                    Map<String, String> studyMap = JSON.parseObject(isstudymap, Map.class);

                    // StudyBodyActivity opens only when iswhere equals the iswherekecheng string
                    // resource. Any other value, including an empty one, opens
                    // HealthDetailActivity.
                    if (mContext.getResources().getString(R.string.iswherekecheng).equals(iswhere)) {
                        IntentUtil.startActivity(mContext, StudyBodyActivity.class, studyMap);
                    } else {
                        IntentUtil.startActivity(mContext, HealthDetailActivity.class, studyMap);
                    }

                }
            });
        } else if (messageType == ChatManager.MessageEnum.FENXIANG && !isComMsg(muserid, sendid)) {
            //回答分享
            viewHolder.progress_bar.setVisibility(View.GONE);
            viewHolder.msg_status.setVisibility(View.GONE);
            String content = MapUtil.getString(itemMap, "msg_text");
            // The received share card is handled the same way as an own one: the same fields, and
            // the same choice of screen on tap.
            final Map<String, String> quesMap = JSON.parseObject(content, Map.class);
            Log.d("progress_bar", "quesMapquesMap=" + quesMap);
            String isname = MapUtil.getString(quesMap, "isname");
            String iscontent = MapUtil.getString(quesMap, "iscontent");
            String iswhere = MapUtil.getString(quesMap, "iswhere");
            viewHolder.share_title.setText(isname + "");
            viewHolder.share_content.setText(iscontent + "");
            viewHolder.share_where.setText(iswhere + "");
            viewHolder.bubble_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isstudymap = MapUtil.getString(quesMap, "isstudymap");
                    String iswhere = MapUtil.getString(quesMap, "iswhere");
                    Map<String, String> studyMap = JSON.parseObject(isstudymap, Map.class);
                    if (mContext.getResources().getString(R.string.iswherekecheng).equals(iswhere)) {
                        IntentUtil.startActivity(mContext, StudyBodyActivity.class, studyMap);
                    } else {
                        IntentUtil.startActivity(mContext, HealthDetailActivity.class, studyMap);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 是否为自己发送的消息
     */
    public boolean isComMsg(String myUserId, String senderId) {
        // myUserId must be non-null. A null senderId makes the message count as someone else's.
        return myUserId.equals(senderId);
    }

    /**
     * Posts a text message once, even when it moves to another row while it is sent, and then
     * writes the outcome back as status "0" or "2". The later redraw sees the new status and does
     * not send again.
     */
    private void sendSingleMessage(final int currentIndex, final Map<String, String> messageMap, final ChatManager.MessageEnum messageType) {
        // Two guards: isSending blocks a second post from the same row position while one is in
        // flight, and "posted" blocks any second post of the same message map, even after its
        // callback has finished. An empty chatList also skips sending.
        if (isSending.indexOf(String.valueOf(currentIndex)) == -1 && !chatList.isEmpty()
                && !messageMap.containsKey("posted")) {
            // "posted" is set before the request starts and is never removed here, so a failed
            // message keeps status "2" and is not re-sent by this adapter.
            messageMap.put("posted", "1");
            isSending.add(String.valueOf(currentIndex));
            String url = "https://api.example/course_msgs/add.json";
            // Only msg_text, cate_id and course_id are taken from the message. course_id comes
            // from the message map, not from the adapter's own course_id field.
            Map<String, String> params = ObjectFactory.newHashMap();
            params.put("msg_text", MapUtil.getString(messageMap, "msg_text"));
            params.put("cate_id", MapUtil.getString(messageMap, "cate_id"));
            params.put("course_id", MapUtil.getString(messageMap, "course_id"));
            params.put("inajax", "1");
            Log.d("currentIndex", "currentIndex" + url + "-----" + params);
            // Both callbacks update status, redraw, and free the position in isSending. Status
            // stays "1" until one of them runs.
            HttpClientManager.getInstance().postAsyn(mContext, url, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (messageMap != null) {
                        messageMap.put("status", "2");
                        if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                            // The status is written to the map captured when sending began, and
                            // to the entry at currentIndex only while it is still that map.
                            chatList.get(currentIndex).put("status", "2");
                        }
                        BigChatAdapter.this.notifyDataSetChanged();
                        isSending.remove(String.valueOf(currentIndex));
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("currentIndex", "currentIndex" + response);
                    // A reply counts as success only when its "ret" is 0; any other value marks
                    // the message failed. A null response changes nothing, so the message keeps
                    // status "1" and its position stays in isSending.
                    if (messageMap != null && response != null) {
                        Map<String, String> stringStringMap = JSON.parseObject(response, Map.class);
                        int isretint = MapUtil.getInt(stringStringMap, "ret");
                        if (isretint == 0) {
                            messageMap.put("status", "0");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "0");
                            }
                            BigChatAdapter.this.notifyDataSetChanged();
                        } else {
                            messageMap.put("status", "2");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "2");
                            }
                            BigChatAdapter.this.notifyDataSetChanged();
                        }
                        isSending.remove(String.valueOf(currentIndex));
                    }
                }
            });
        }
    }

    /**
     * Uploads the file whose local path is in msg_text as a multipart form field named "media",
     * under the file name given. It uses the same isSending and "posted" guards and the same
     * status write-back as sendSingleMessage.
     */
    private void sendImage(final int currentIndex, final Map<String, String> messageMap, String fileusername) {
        Log.d("messageMapmessageMap", "messageMapmessageMap==" + messageMap);
        if (isSending.indexOf(String.valueOf(currentIndex)) == -1 && !chatList.isEmpty()
                && !messageMap.containsKey("posted")) {
            messageMap.put("posted", "1");
            isSending.add(String.valueOf(currentIndex));
            String url = "https://api.example/course_msgs/add_media.json";
            Map<String, String> params = ObjectFactory.newHashMap();
            params.put("cate_id", MapUtil.getString(messageMap, "cate_id"));
            params.put("course_id", MapUtil.getString(messageMap, "course_id"));
            params.put("inajax", "1");
            Log.d("paramsparams", "paramsparams" + MapUtil.getString(messageMap, "cate_id").equals("1"));
            // Only voice messages, which use cate_id "1" in this adapter, send voice_length.
            // Photos send only cate_id, course_id and inajax.
            if (MapUtil.getString(messageMap, "cate_id").equals("1")) {
                params.put("voice_length", MapUtil.getString(messageMap, "voice_length"));
            }
            Log.d("sendImage", "sendImage" + params + "----" + url);
            HttpClientManager.getInstance().postFile(mContext, url, new File(MapUtil.getString(messageMap, "msg_text")), params, "media", fileusername, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d("sendImageonError", "onError" + e);
                    if (messageMap != null) {
                        messageMap.put("status", "2");
                        // On failure the entry at currentIndex is written only while it is still
                        // the map that was sent.
                        if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                            chatList.get(currentIndex).put("status", "2");
                        }
                        BigChatAdapter.this.notifyDataSetChanged();
                        isSending.remove(String.valueOf(currentIndex));
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("sendImageresponse", "response" + response);
                    if (messageMap != null && response != null) {
                        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                        Log.d("sendImage", "sendImage" + responseMap);
                        // As with text, only "ret" equal to 0 marks the upload sent. Every other
                        // value, like a network error, sets status "2".
                        int isretint = MapUtil.getInt(responseMap, "ret");
                        if (isretint == 0) {
                            messageMap.put("status", "0");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "0");
                            }
                            BigChatAdapter.this.notifyDataSetChanged();
                        } else {
                            messageMap.put("status", "2");
                            if (chatList.size() > currentIndex && chatList.get(currentIndex) == messageMap) {
                                chatList.get(currentIndex).put("status", "2");
                            }
                            BigChatAdapter.this.notifyDataSetChanged();
                        }
                        isSending.remove(String.valueOf(currentIndex));
                    }
                }
            });
        }
    }

    /**
     * Builds a new dialog on each call and sets its cancel-button action to save the given image
     * to the gallery and then close the dialog.
     */
    private void showDialog(final ImageView image) {
        saveImageForBigclassDialog = new SaveImageForBigclassDialog(mContext);
        saveImageForBigclassDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                image.setDrawingCacheEnabled(true);
                // The bitmap is copied before the drawing cache is disabled, since disabling the
                // cache can free the cached bitmap. The copy stays valid for saving.
                Bitmap obmp = Bitmap.createBitmap(image.getDrawingCache());
                image.setDrawingCacheEnabled(false);
                if (obmp != null) {
                    Utils.saveImageToGallery(mContext, obmp);
                } else {
                    Toast.makeText(mContext, "相片保存失败!", Toast.LENGTH_SHORT).show();
                }
                saveImageForBigclassDialog.dismiss();
            }
        });
    }

    /**
     * Caches the view lookups of one inflated row. The left and right layouts both fill every
     * field, and receiver_voice_unread is null-checked where it is used.
     */
    static class BigChatViewHolder {
        TextView timestamp;
        ImageView iv_userhead;
        FrameLayout bubble;
        TextView audio_status;
        ImageView iv_voice;
        TextView tv_chatcontent;
        TextView tiwen_wenti_text;
        LinearLayout bubble_qus;
        BubbleImageView image;
        TextView tv_userid;
        ImageView msg_status;
        ProgressBar progress_bar;
        TextView tv_ack;
        View receiver_voice_unread;
        TextView audio_len_controll;
        LinearLayout bubble_share;
        TextView share_title, share_content, share_where;
        RoundAngleImageView share_imge;
    }
}
