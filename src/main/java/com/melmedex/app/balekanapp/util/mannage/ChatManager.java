package com.melmedex.app.balekanapp.util.mannage;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.adapter.BigChatAdapter;
import com.melmedex.app.balekanapp.ui.adapter.BigClassVideoAdapter;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 对话管理类
 */
public class ChatManager {

  /**
   * One MediaPlayer is shared by playAudio and playAudioVideo. ifPlayingIndex is the row it plays,
   * or -1 for none. currentPlayState is true from prepareAsync until a stop or a natural end.
   */
  private MediaPlayer mediaPlayer = null;
  private Context mContext;
  private int ifPlayingIndex = -1;
  private Dialog alertDialog = null;
  private AudioManager audioManager;
  private boolean currentPlayState;
  private DisplayMetrics displayMetrics;
  /**
   * True when the clip now playing should, on completion, start the next unread voice held in
   * urlnext, voiceidNext and positionNext.
   */
  private boolean type = false;
  private String urlnext = "";
  private String voiceidNext = "";
  private int positionNext = -1;
  private Map<String, String> unreadPositionnextMap;

  private float density;

  //音频消息状态
  public enum MessageState {
    NOT_SEND("1"),
    XMPP_SUCCESS("0"),
    SMS_SUCCESS("-1"),
    SEND_FAIL("2");

    private final String value;

    private MessageState(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  // 消息类型转化
  public MessageEnum getMessageType(String msgType) {
    // Null or any code other than "1" to "5" falls back to TEXT.
    MessageEnum messageType;
    messageType = MessageEnum.TEXT;
    if (("2").equals(msgType)) {
      messageType = MessageEnum.TEXT;
    } else if (("4").equals(msgType)) {
      messageType = MessageEnum.HTML;
    } else if (("3").equals(msgType)) {
      messageType = MessageEnum.PHOTO;
    } else if (("1").equals(msgType)) {
      messageType = MessageEnum.AUDIO;
    } else if (("5").equals(msgType)) {
      messageType = MessageEnum.FENXIANG;
    }

    return messageType;
  }

  //消息类型枚举
  public enum MessageEnum {
    TEXT(2),    //文本
    HTML(4),
    PHOTO(3),    //图片
    AUDIO(1),    //语音
    FENXIANG(5);  //分享

    private final int value;

    private MessageEnum(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  //消息类型
  public enum MessageTypeEnum {
    CHAT("chat"),
    GROUPCHAT("groupchat");

    private final String value;

    private MessageTypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public ChatManager(Context mContext) {

    this.mContext = mContext;
  }

  public void copyTexts(String content, Context context) {
    ClipboardManager cmb = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    cmb.setText(content.trim());
  }

  public void showNormalAlert(Context mContext,
      final Map<String, Object> propertyMap, final String token) {

  }

  public void showVoiceLenth(TextView audioLenControll, String mVoiceTime) {

    // Throws NumberFormatException for null or non-numeric input. Lengths of 5 or less, or over
    // 60, leave the text as it was; 15 gives 16 dashes.
    int voicet = Integer.parseInt(mVoiceTime);
    if (voicet > 5) {
      if (voicet <= 10) {
        audioLenControll.setText("------------");
      } else if (voicet <= 20) {
        audioLenControll.setText("----------------");
      } else if (voicet <= 60) {
        audioLenControll.setText("--------------------");
      }
    }

  }


  /**
   * audioState holds 1 for the playing row and 0 otherwise, indexed by row. Tapping the playing
   * row stops it. Tapping any other row stops the current clip, marks voiceId read and starts url.
   */
  public void playAudio(final List<Integer> audioState, final String url,
      final int i, final BigChatAdapter chatAdapter,
      final List<Map<String, String>> unReadPosition, final String voiceId, final String course_id) {

    // isFastClick returns true when at least 1000 ms have passed, so this branch is the too-soon
    // case.
    if (!isFastClick()) {
      Toast.makeText(mContext, "请勿连续点击！", 0).show();
    } else {
      type = false;
      Log.d("playAudio", "playAudio===" + url);
      Log.d("playAudio", "mediaPlayer===" + mediaPlayer);
      if (!audioState.isEmpty() && url != null
          && !"".equals(url)) {
        if (mediaPlayer == null) {
          mediaPlayer = new MediaPlayer();

          // Mode and speakerphone are set on the system AudioManager and stay in effect after
          // playback. This runs only while no player exists.
          AudioManager audioManager = (AudioManager)
              mContext.getSystemService(Context.AUDIO_SERVICE);

          if (MyPreference.getBooleanSahrePreference(mContext, "SpakerOn")) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
          } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
          }
        }

        // Same row while playing acts as a toggle: it stops, and nothing new starts.
        if (ifPlayingIndex == i && mediaPlayer.isPlaying()) {
          Log.d("playAudio", "ifPlayingIndex===" + ifPlayingIndex);
          mediaPlayer.stop();
          mediaPlayer.release();
          mediaPlayer = null;
          currentPlayState = false;
          audioState.set(i, 0);
          chatAdapter.notifyDataSetChanged();
        } else {
          Log.d("playAudio", "ifPlayingIndex2222222===" + ifPlayingIndex);
          if (currentPlayState) {
            if (mediaPlayer.isPlaying()) {
              mediaPlayer.stop();
              mediaPlayer.release();
              mediaPlayer = null;
              currentPlayState = false;
              audioState.set(ifPlayingIndex, 0);
              chatAdapter.notifyDataSetChanged();
            } else {
              currentPlayState = false;
            }

          }

          // Finds voiceId's entry, marks it read in the database and drops it from the list. The
          // entry after it, if any, becomes the next clip. Its "imgloadurl" value is the row to
          // play, and -1 turns chaining off.
          if (unReadPosition != null && unReadPosition.size() > 0) {
            for (int j = 0; j < unReadPosition.size(); j++) {
              if (voiceId
                  .equals(MapUtil.getString(unReadPosition.get(j), "id"))) {
                if (j < unReadPosition.size() - 1) {
                  unreadPositionnextMap = unReadPosition.get(j + 1);
                  urlnext = MapUtil.getString(unreadPositionnextMap, "fileurl");
                  voiceidNext = MapUtil.getString(unreadPositionnextMap, "id");
                  positionNext = MapUtil.getInt(unreadPositionnextMap,"imgloadurl");
                  Log.d("positionNext", "positionNext" + positionNext);
                  if (positionNext == -1) {
                    type = false;
                  } else {
                    type = true;
                  }

                }
                MyDataBase.getInstance(mContext)
                    .setUserLokeMessageIsRead(course_id,
                        MapUtil.getString(unReadPosition.get(j), "id"));
                unReadPosition.remove(j);
              }

            }
          }

          // Clears the previous row before marking this one, so at most one row holds 1.
          if (ifPlayingIndex != -1)
            audioState.set(ifPlayingIndex, 0);
          Log.d("ifPlayingIndex", "ifPlayingIndex==" + i + "----audioState----"
              + audioState);
          audioState.set(i, 1);
          chatAdapter.notifyDataSetChanged();
          ifPlayingIndex = i;
          mediaPlayer = new MediaPlayer();
          try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setVolume(1, 1);
            // start waits for async preparation, so the calling thread is not blocked while the
            // source loads.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();

              }

            });
            mediaPlayer.prepareAsync();
            currentPlayState = true;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              public void onCompletion(MediaPlayer mp) {
                //检测是否用户手动 停止
                if (currentPlayState) {
                  currentPlayState = false;
                  // The list may have shrunk since playback began; this check keeps set inside its
                  // range.
                  if (audioState.size() > i) {
                    audioState.set(i, 0);  //播放结束，重置该条的播放状态
                  }
                  chatAdapter.notifyDataSetChanged();
                }


                Log.d("mediaPlayermediaPl", "mediaPlayer======" + type);

                // Chaining calls playAudio again, which also passes through isFastClick. A clip
                // that ends within 1000 ms of the last call shows the toast and ends the chain.
                if (type) {
                  mediaPlayer.release();
                  mediaPlayer = null;
                  playAudio(audioState, urlnext, positionNext, chatAdapter,
                      unReadPosition, voiceidNext,course_id);
                } else {
                  mediaPlayer.release();
                  mediaPlayer = null;
                }
              }
            });
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

  }

  /**
   * Same flow as playAudio for BigClassVideoAdapter rows, without unread tracking or chaining.
   */
  public void playAudioVideo(final List<Integer> audioState, final String url, final int i,
      final BigClassVideoAdapter chatAdapter) {

    if (!isFastClick()) {
      Toast.makeText(mContext, "请勿连续点击！", 0).show();
    } else {
      if (!audioState.isEmpty() && url != null
          && !"".equals(url)) {
        if (mediaPlayer == null) {
          mediaPlayer = new MediaPlayer();

          AudioManager audioManager = (AudioManager)
              mContext.getSystemService(Context.AUDIO_SERVICE);

          if (MyPreference.getBooleanSahrePreference(mContext, "SpakerOn")) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
          } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
          }
        }

        if (ifPlayingIndex == i && mediaPlayer.isPlaying()) {
          Log.d("playAudio", "ifPlayingIndex===" + ifPlayingIndex);
          mediaPlayer.stop();
          mediaPlayer.release();
          mediaPlayer = null;
          currentPlayState = false;
          audioState.set(i, 0);
          chatAdapter.notifyDataSetChanged();
        } else {
          Log.d("playAudio", "ifPlayingIndex2222222===" + ifPlayingIndex);
          if (currentPlayState) {
            if (mediaPlayer.isPlaying()) {
              mediaPlayer.stop();
              mediaPlayer.release();
              mediaPlayer = null;
              currentPlayState = false;
              audioState.set(ifPlayingIndex, 0);
              chatAdapter.notifyDataSetChanged();
            } else {
              currentPlayState = false;
            }

          }

          if (ifPlayingIndex != -1)
            audioState.set(ifPlayingIndex, 0);
          Log.d("ifPlayingIndex", "ifPlayingIndex==" + i + "----audioState----"
              + audioState);
          audioState.set(i, 1);
          chatAdapter.notifyDataSetChanged();
          ifPlayingIndex = i;
          mediaPlayer = new MediaPlayer();
          try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
              }
            });
            mediaPlayer.prepareAsync();
            currentPlayState = true;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              public void onCompletion(MediaPlayer mp) {
                if (currentPlayState) {
                  currentPlayState = false;
                  if (audioState.size() > i) {
                    audioState.set(i, 0);
                  }
                  chatAdapter.notifyDataSetChanged();
                }
                mediaPlayer.release();
                mediaPlayer = null;
              }
            });
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Acts only while playing. audioState rows are left unchanged, so the caller must refresh them.
   */
  public void stopmediaPlayer() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      Log.d("stopmediaPlayer", "stopmediaPlayer======222222222");
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
      ifPlayingIndex = -1;
      currentPlayState = false;
    }

  }



  /**
   * Static, so one throttle covers every ChatManager and both play methods.
   */
  private static long lastClickTime;
  private static final int MIN_CLICK_DELAY_TIME = 1000;

  /**
   * Every call stores its time, even a rejected one. Calls at t, t+600 and t+1300 ms reject the
   * last two, because each gap is under 1000 ms.
   */
  public static boolean isFastClick() {
    boolean flag = false;
    long curClickTime = System.currentTimeMillis();
    if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
      flag = true;
    }
    lastClickTime = curClickTime;
    return flag;
  }


}
