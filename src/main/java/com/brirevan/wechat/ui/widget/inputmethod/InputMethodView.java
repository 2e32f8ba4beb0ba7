/*
 * Implements the chat input bar as a vertical LinearLayout that inflates its own child views and
 * switches among text, hold-to-talk, emoji and function-grid states by toggling their visibility
 * and recording the state in currentMode. Typing dims or brightens the send area, and the text is
 * capped by a length filter chosen from the system language. loadEmojiPackage builds the emoji
 * pages on an io thread, then gives them adapters on the main thread. Each page's touch listener
 * and long-touch callback share touchDownPosition, pressedEmojiIndex and touchedRecyclerView to
 * drive a bubble preview and to emit clicks with a package-wide index. setExtrasEnabled(true)
 * fills the function grid with photo and video entries, and setupViews casts the context to
 * Activity, so the view needs an Activity context.
 */
package com.brirevan.wechat.ui.widget.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.ImageLoader;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.common.widget.GrayImageView;
import com.brirevan.common.widget.NameLengthFilter;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.wechat.presenter.impl.ChatControlLayoutShowPresenter;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.adapter.chatlist.EmojiAdapter;
import com.brirevan.wechat.ui.adapter.chatlist.EmojiViewPagerAdapter;
import com.brirevan.wechat.ui.widget.BubblePopGroupView;
import com.brirevan.wechat.ui.widget.LongTouchRecyclerView;
import com.brirevan.wechat.ui.widget.RoundCornerSimpleDraweeView;
import com.brirevan.wechat.ui.widget.TouchButton;
import com.brirevan.wechat.ui.widget.ViewPagerIndicator;
import com.brirevan.wechat.ui.widget.inputmethod.function.ChatFunction;
import com.brirevan.wechat.ui.widget.inputmethod.function.VideoFunction;
import com.brirevan.wechat.ui.widget.inputmethod.function.PhotoFunction;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入法入口视图。
 * Log tag: "InputMethodView"
 */
public class InputMethodView extends LinearLayout {

  private static final String TAG = "InputMethodView";

  /**
   * 文字输入模式
   */
  static int MODE_TEXT = 0;

  /**
   * 按住说话模式。
   */
  static int MODE_VOICE = 1;

  /**
   * 表情表单模式。
   */
  static int MODE_EMOJI = 3;

  /**
   * 功能项选择表单模式。
   */
  static int MODE_FUNCTION = 4;

  /**
   * Column count of the function grid, so the photo and video entries added by populateFunctions
   * share a single row.
   */
  private static final int FUNCTION_GRID_SPAN = 4;

  GrayImageView leftImageView;
  TouchButton recordButton;
  EditText textContent;
  FrameLayout sendTextLayout;
  GrayImageView rightImageView;
  private LinearLayout emojiRootLayout;
  private ViewPager viewPager;
  private LinearLayout pageIndicatorLayout;
  private RecyclerView functionList;
  private GrayImageView functionEntry;
  /**
   * Cache from page index to page RecyclerView, kept across loadEmojiPackage calls so a later load
   * reuses pages it already inflated instead of inflating new ones.
   */
  private HashMap<Integer, RecyclerView> emojiPageViews;
  /**
   * Adapter of the function grid; showVoiceInputMode reads its item count to decide whether the
   * function entry is shown.
   */
  private ChatChooseFunctionAdapter chooseFunctionAdapter;

  private InputMethodManager inputMethodManager;

  /**
   * Holds one of the MODE_ constants; it is set by the listeners and the show methods, and read
   * only by the is...Mode queries.
   */
  int currentMode;

  /**
   * 各入口按钮是否显示
   */
  private boolean showLeftEntry = true, showVoiceEntry = true, showRightEntry = true;

  /**
   * Assigned after setupViews has run; used only for the content-description strings in
   * showFunctionPanel.
   */
  private Context mContext;

  /**
   * 监听功能面板被开启
   */
  private OnLayoutOpenListener layoutOpenListener;

  /**
   * Big-image folders for the long-press preview, set by loadEmojiPackage; pressEmoji appends the
   * emoji code to emojiBasePath for char-mode adapters and to emojiPath for all others.
   */
  private String emojiBasePath;
  private String emojiPath;
  /**
   * Last page that received a touch, so refreshTouchState can clear its pressed state and preview
   * from outside a gesture.
   */
  private RecyclerView touchedRecyclerView;

  /**
   * Emojis per page; with the four-span grid set on each page this gives two rows per page.
   */
  private static final int EMOJI_PAGE_SIZE = 8;

  /**
   * Adapter position under the finger at ACTION_DOWN, while pressedEmojiIndex is the position
   * whose preview is showing; resetPressState sets both to -1, and the long-touch callback ignores
   * a negative touchDownPosition.
   */
  private int touchDownPosition;
  private int pressedEmojiIndex;
  /**
   * Preview bubble, created lazily by the first showBigGifPreview and reused afterwards.
   */
  private BubblePopGroupView bubblePopView;

  private boolean keyboardShown;

  private OnInputTextClickListener inputTextClickListener;

  /**
   * Notified whenever the input box is clicked or gains focus, after the bar has switched to text
   * mode.
   */
  public interface OnInputTextClickListener {

    void onClick();
  }

  public InputMethodView(Context context) {
    super(context);
    init(context);
  }


  public InputMethodView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }


  public InputMethodView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  /**
   * Initialize the control. This code is in a separate method so that it can be called from all
   * constructors.
   */
  private void init(Context context) {
    // setupViews works from the context argument, so assigning mContext afterwards does not affect
    // it.
    setupViews(context);
    mContext = context;
  }

  private void setupViews(Context context) {
    setBackgroundColor(Color.TRANSPARENT);
    // Inflates the input layout into this view, so the findViewById calls below find its children.
    inflate(context, R.layout.view_chat_input_layout, this);
    setOrientation(LinearLayout.VERTICAL);
    leftImageView = (GrayImageView) findViewById(R.id.iv_left_img_view);
    rightImageView = (GrayImageView) findViewById(R.id.iv_right_img_view);
    textContent = (EditText) findViewById(R.id.et_chat_text_content);
    recordButton = (TouchButton) findViewById(R.id.chat_record_button);
    sendTextLayout = (FrameLayout) findViewById(R.id.fl_chat_text_send);
    emojiRootLayout = (LinearLayout) findViewById(R.id.ll_chat_emoji_root_layout);
    viewPager = (ViewPager) findViewById(R.id.vp_chat_emoji);
    pageIndicatorLayout = (LinearLayout) findViewById(R.id.ll_page_circle_indicator);
    functionEntry = (GrayImageView) findViewById(R.id.iv_right_entrance);
    functionList = (RecyclerView) findViewById(R.id.rv_chat_more_function_list_layout);
    emojiPageViews = new HashMap<>(4);
    inputMethodManager =
        (InputMethodManager) context.getApplicationContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    GridLayoutManager layoutManager =
        new GridLayoutManager(context, FUNCTION_GRID_SPAN);
    functionList.setLayoutManager(layoutManager);
    functionList.addItemDecoration(new ChatFunctionItemDecoration());
    bindListeners();
    // The cast requires an Activity context; any other context throws ClassCastException here.
    chooseFunctionAdapter = new ChatChooseFunctionAdapter((Activity) context);
    functionList.setAdapter(chooseFunctionAdapter);
  }

  /**
   * Both the click and the focus listener switch the bar to text mode because, in touch mode, the
   * tap that first focuses an EditText arrives as a focus change and not a click; later taps on
   * the focused box arrive as clicks.
   */
  protected void bindListeners() {
    textContent.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        LogUtil.i("txtContentEt onClick");
        currentMode = MODE_TEXT;
        emojiRootLayout.setVisibility(GONE);
        sendTextLayout.setVisibility(VISIBLE);
        functionEntry.setVisibility(GONE);
        rightImageView.setImageResource(R.drawable.ic_microchat_expression_default);
        if (null != inputTextClickListener) {
          inputTextClickListener.onClick();
        }
      }
    });
    addTextWatcher();
    textContent.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; losing focus leaves the layout as it is. Unlike the click
        // path, this also refreshes the send area's opacity, because the watcher runs only when
        // the text changes.
        if (hasFocus) {
          currentMode = MODE_TEXT;
          if (TextUtils.isEmpty(textContent.getText().toString())) {
            sendTextLayout.setAlpha(0.5f);
          } else {
            sendTextLayout.setAlpha(1.0f);
          }
          emojiRootLayout.setVisibility(GONE);
          sendTextLayout.setVisibility(VISIBLE);
          functionEntry.setVisibility(GONE);
          rightImageView.setImageResource(R.drawable.ic_microchat_expression_default);
          if (null != inputTextClickListener) {
            inputTextClickListener.onClick();
          }
        }
      }
    });
    limitTextLength();
    functionEntry.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        LogUtil.d(TAG, "show choose function panel");
        showFunctionPanel();
      }
    });
  }

  /**
   * Sets the send area to half opacity while the box is empty and to full opacity once it has
   * text; the same rule is repeated wherever the send area is shown.
   */
  TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      if (TextUtils.isEmpty(textContent.getText().toString())) {
        sendTextLayout.setAlpha(0.5f);
      } else {
        sendTextLayout.setAlpha(1.0f);
      }
    }
  };

  private void addTextWatcher() {
    textContent.addTextChangedListener(mTextWatcher);
  }

  /**
   * Builds the length filter from the system language and re-applies it to the text already in the
   * box. In Chinese the limit passed to NameLengthFilter is 1000 times the byte length StringUtils
   * reports for one Chinese character (3 bytes would give 3000); otherwise it is 2000. Hitting the
   * limit shows a toast through the filter's callback.
   */
  public void limitTextLength() {
    int chatMaxCount = 0;
    int displayMaxCount = 0;
    if (SystemLanguageUtil.isLanguageZH(getContext())) {
      chatMaxCount = 1000;
      int the = StringUtils.getStringByteLength("中");
      displayMaxCount = the * chatMaxCount;
    } else {
      chatMaxCount = 2000;
      displayMaxCount = chatMaxCount;
    }
    InputFilter[] filters = {
        new NameLengthFilter(displayMaxCount, new NameLengthFilter.InputCallBack() {
          @Override
          public void isMaxLength(String etName) {
            ToastUtil.toastNormal(R.string.chat_text_edit_length_toast, Toast.LENGTH_SHORT);
          }
        })
    };
    textContent.setFilters(filters);
    // Setting the text again runs it through the new filter, since TextView.setText applies input
    // filters; subSequence(0, length) is the whole string. Text over 2000 bytes in the platform
    // charset first goes through StringUtils.getSubstringByByteLength with a limit of 2000.
    String text = textContent.getText().toString();
    if (text.getBytes().length <= 2000) {
      textContent.setText(text.subSequence(0, text.length()));
    } else {
      text = StringUtils.getSubstringByByteLength(text, 2000);
      textContent.setText(text);
    }
  }

  /**
   * 按住说话初始模式。
   */
  protected void showVoiceInputMode() {
    // The record button replaces the box and the send area, both panels close, and the function
    // entry appears only if the function adapter has items. The left icon becomes the keyboard
    // icon.
    currentMode = MODE_VOICE;
    recordButton.setVisibility(VISIBLE);
    textContent.setVisibility(GONE);
    sendTextLayout.setVisibility(GONE);
    functionEntry.setVisibility(chooseFunctionAdapter.getItemCount() == 0 ? GONE : VISIBLE);
    functionList.setVisibility(GONE);
    emojiRootLayout.setVisibility(GONE);
    if (showLeftEntry) {
      leftImageView.setImageResource(R.drawable.ic_microchat_keyboard_default);
      leftImageView.setVisibility(VISIBLE);
    } else {
      leftImageView.setVisibility(GONE);
    }
    if (showRightEntry) {
      rightImageView.setImageResource(R.drawable.ic_microchat_expression_default);
      rightImageView.setVisibility(VISIBLE);
    } else {
      rightImageView.setVisibility(GONE);
    }
  }

  /**
   * Requesting focus on a box that was not focused fires the focus listener, which also notifies
   * inputTextClickListener. When the voice entry is enabled, the left icon becomes the voice icon
   * and the record button is hidden.
   */
  protected void showTextInputMode() {
    currentMode = MODE_TEXT;
    textContent.setVisibility(VISIBLE);
    sendTextLayout.setVisibility(VISIBLE);
    textContent.setFocusable(true);
    textContent.setFocusableInTouchMode(true);
    textContent.requestFocus();
    emojiRootLayout.setVisibility(GONE);
    functionEntry.setVisibility(GONE);
    functionList.setVisibility(GONE);

    if (showVoiceEntry) {
      leftImageView.setImageResource(R.drawable.ic_microchat_voice_default);
      recordButton.setVisibility(GONE);
    } else {
      leftImageView.setVisibility(GONE);
    }

    if (showRightEntry) {
      rightImageView.setImageResource(R.drawable.ic_microchat_expression_default);
      rightImageView.setVisibility(VISIBLE);
    } else {
      rightImageView.setVisibility(GONE);
    }
  }

  /**
   * Opens the emoji panel and closes the function grid. showLeftEntry decides whether the right
   * keyboard icon, the box and the send area are shown, and the send area's opacity is refreshed
   * from the current text.
   */
  protected void showEmojiMode() {
    currentMode = MODE_EMOJI;
    emojiRootLayout.setVisibility(VISIBLE);
    emojiRootLayout.requestFocus();
    functionEntry.setVisibility(GONE);
    functionList.setVisibility(GONE);

    if (showVoiceEntry) {
      leftImageView.setImageResource(R.drawable.ic_microchat_voice_default);
      recordButton.setVisibility(GONE);
      leftImageView.setVisibility(VISIBLE);
    } else {
      leftImageView.setVisibility(GONE);
    }

    if (showLeftEntry) {
      rightImageView.setImageResource(R.drawable.ic_microchat_keyboard_default);
      rightImageView.setVisibility(VISIBLE);
      textContent.setVisibility(VISIBLE);
      sendTextLayout.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(textContent.getText().toString())) {
        sendTextLayout.setAlpha(0.5f);
      } else {
        sendTextLayout.setAlpha(1.0f);
      }
    } else {
      rightImageView.setVisibility(GONE);
      textContent.setVisibility(GONE);
      sendTextLayout.setVisibility(GONE);
    }
  }

  /**
   * Toggles the function grid, so a second call while it is shown hides it. In both cases the
   * listener is notified, the soft keyboard is hidden, currentMode becomes MODE_FUNCTION and the
   * right icon resets to the emoji icon; the entry's content description switches between two
   * strings depending on the branch taken.
   */
  protected void showFunctionPanel() {
    if (layoutOpenListener != null) {
      layoutOpenListener.onLayoutOpen();
    }
    currentMode = MODE_FUNCTION;
    inputMethodManager
        .hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    rightImageView.setImageResource(R.drawable.ic_microchat_expression_default);
    // isShown is true only if the grid and all its ancestors are visible, so a grid hidden by a
    // parent counts as closed and gets opened.
    if (functionList.isShown()) {
      functionEntry
          .setContentDescription(mContext.getString(R.string.click_to_hide_send_more_type_message));
      functionList.setVisibility(GONE);
    } else {
      functionList.setVisibility(VISIBLE);
      functionList.requestFocus();
      emojiRootLayout.setVisibility(GONE);
      functionEntry.setContentDescription(
          mContext.getString(R.string.click_to_show_send_more_type_message));
    }
  }

  /**
   * 加载表情包
   *
   * @param context 布局文件上下文
   */
  protected void loadEmojiPackage(final Context context, final boolean isMergeFamily,
      final boolean isInternallyEmoji, final NetEmojiPackage emojiPackage,
      final InputMethodViewController.EmojiSelectListener selectListener) {
    // Big-picture folders used by the long-press preview: the server package of watch model
    // I13, and the bundled base set.
    emojiPath =
        EmojiUtil.getBigDir(context, EmojiUtil.getExpressionUuidByKey("I13"));
    // These two fields serve the preview only; onNext computes separate small-image folders for
    // the grid cells.
    emojiBasePath = EmojiUtil.getInternalBigDir("emoji_base_inland_china");
    //在io线程中生成表情页视图
    Observable.create(new Observable.OnSubscribe<Pair<List<View>, List<NetEmoji>>>() {
      // Runs on an io thread. A missing or empty package returns without emitting, so the
      // subscriber gets neither onNext nor onCompleted and the pager keeps its previous pages.
      @Override
      public void call(Subscriber<? super Pair<List<View>, List<NetEmoji>>> subscriber) {
        LogUtil.d(TAG, "start concat emoji view isMergeFamily:" + isMergeFamily
            + "  isInternallyEmoji:" + isInternallyEmoji);
        if (emojiPackage == null || emojiPackage.getEmojis() == null
            || emojiPackage.getEmojis().size() <= 0) {
          LogUtil.w(TAG, "emojiPackage or emoji list==null");
          return;
        }
        List<NetEmoji> emojis = emojiPackage.getEmojis();
        final List<View> emojiPageViews = new ArrayList<>();
        // When canShowChatTip allows it and isMergeFamily is false, a synthetic entry with extend
        // type 1 goes in at index 0, reusing the first emoji's url; every later index shifts by
        // one, and the click handler indexes this same list.
        boolean isBoolean = ChatControlLayoutShowPresenter.canShowChatTip(context) && !isMergeFamily;
        //是否需要显示以视频的形式发送表情包的入口
        if (isBoolean) {
          NetEmoji netEmoji = new NetEmoji();
          netEmoji.setDesc(context.getResources().getString(R.string.chat_video_emoji_entrance_tip));
          netEmoji.setCode("chat_emoji_video_001");
          netEmoji.setUrl(emojis.get(0).getUrl());
          netEmoji.setWatchFormat(3);
          netEmoji.setDeviceFormat(3);
          netEmoji.setExtendType(1);
          emojis.add(0, netEmoji);
        }

        // The page count is the ceiling of size over EMOJI_PAGE_SIZE: 16 emojis plus the synthetic
        // entry give 17, and ceil(17 / 8) = 3 pages, the last holding one emoji.
        int totalPage = (int) (Math.ceil(emojis.size() * (1.0) / EMOJI_PAGE_SIZE));
        LogUtil.d(TAG,
            "emojis.size():" + emojis.size() + "  emoji totalPage:" + totalPage + " " + "emojiPackage:"
                + emojiPackage);
        //使用EmojiRV缓存机制
        emojiPageViews.clear();
        //数字过大，内存落入压力过大的风险（数据不正常）
        if (totalPage > 100) {
          LogUtil.w(TAG, "emoji totalPage is error num.");
          totalPage = 100;
        }
        // The local list emojiPageViews shadows the field. Each page comes from the field's cache
        // when present; otherwise it is inflated here, off the main thread, and cached under its
        // index. Cached pages beyond totalPage stay in the map but are not passed to the pager.
        for (int i = 0; i < totalPage; i++) {
          RecyclerView currentPage = InputMethodView.this.emojiPageViews.get(i);
          if (currentPage == null) {
            currentPage =
                (RecyclerView) View.inflate(context, R.layout.item_chat_emoji_list, null);
            InputMethodView.this.emojiPageViews.put(i, currentPage);
            currentPage.setLayoutManager(
                new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
          }
          emojiPageViews.add(currentPage);
        }
        LogUtil.d(TAG, "end concat emoji view isMergeFamily:" + isMergeFamily
            + "  isInternallyEmoji:" + isInternallyEmoji);
        subscriber.onNext(new Pair<>(emojiPageViews, emojis));
        subscriber.onCompleted();
      }
    }).compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Pair<List<View>, List<NetEmoji>>>() {

          @Override
          public void onCompleted() {
            LogUtil.d(TAG, "load emoji onCompleted."
                + "isMergeFamily-" + isMergeFamily + "  isInternallyEmoji:" + isInternallyEmoji);
          }

          @Override
          public void onError(Throwable e) {
            // Errors are only logged and the pager is left unchanged.
            LogUtil.e(TAG, e);
          }

          @Override
          public void onNext(final Pair<List<View>, List<NetEmoji>> pair) {
            // Runs on the main thread. Grid cells use small-image folders: the bundled base set,
            // and the package keyed by the cache version that ChatManager reports.
            String emojiBaseDir = EmojiUtil.getInternalSmallDir("emoji_base_inland_china");
            String versionName =
                ChatManager.getInstance().getCacheVersion(context);
            String emojiPath =
                EmojiUtil.getSmallDir(context, EmojiUtil.getExpressionUuidByKey(versionName));
            List<View> emojiPageViews = pair.first;
            final List<NetEmoji> emojis = pair.second;
            LogUtil.d(TAG, "emojiPageViews start load. emojiPageViews.size():"
                + emojiPageViews.size());
            for (int i = 0; i < emojiPageViews.size(); i++) {
              View pageView = emojiPageViews.get(i);
              // Only pages whose inflated root is a LongTouchRecyclerView get an adapter and touch
              // handling; any other page reaches the pager empty.
              if (pageView instanceof LongTouchRecyclerView) {
                final LongTouchRecyclerView recyclerView = (LongTouchRecyclerView) pageView;
                EmojiAdapter emojiAdapter = new EmojiAdapter(context, emojiPackage,
                    emojiBaseDir,
                    emojiPath);
                emojiAdapter.setCharMode(isInternallyEmoji);
                // Each page gets its own adapter over the whole package, told its page index and
                // the page size.
                emojiAdapter.setPage(i, EMOJI_PAGE_SIZE);
                emojiAdapter.setOnEmojiClickListener(new EmojiAdapter.OnEmojiClickListener() {
                  @Override
                  public void onEmojiClick(int position, NetEmoji emoji) {
                    // position arrives package-wide from emitEmojiClick (page 2, cell 3 gives 3 +
                    // 2 * 8 = 19), so it indexes the full emojis list, synthetic entry included;
                    // the emoji argument is not used.
                    if (selectListener != null) {
                      selectListener.onEmojiSelected(emojis.get(position), emojiPackage.getName());
                    }
                  }
                });
                recyclerView.setAdapter(emojiAdapter);
                //绑定触摸事件
                bindLongTouch(recyclerView, emojiAdapter, i, EMOJI_PAGE_SIZE);
              }
            }
            EmojiViewPagerAdapter emojiViewPagerAdapter =
                new EmojiViewPagerAdapter(emojiPageViews);
            // Each successful load installs a new pager adapter, and a new indicator sized to the
            // page count takes over page-change events.
            viewPager.setAdapter(emojiViewPagerAdapter);
            emojiViewPagerAdapter.notifyDataSetChanged();
            viewPager.setOnPageChangeListener(
                new ViewPagerIndicator(context, pageIndicatorLayout, emojiPageViews.size()));
          }
        });
  }

  /**
   * Reads the panel's actual visibility rather than currentMode.
   */
  public boolean isEmojiPanelShown() {
    return emojiRootLayout.getVisibility() == View.VISIBLE;
  }

  public boolean isEmojiMode() {
    return currentMode == MODE_EMOJI;
  }

  public boolean isFunctionMode() {
    return currentMode == MODE_FUNCTION;
  }

  public boolean isTextMode() {
    return currentMode == MODE_TEXT;
  }

  public boolean isVoiceMode() {
    return currentMode == MODE_VOICE;
  }

  public void setOnInputTextClickListener(OnInputTextClickListener l) {
    inputTextClickListener = l;
  }

  /**
   * 监听功能面板被开启
   *
   * @see #layoutOpenListener
   */
  public interface OnLayoutOpenListener {

    void onLayoutOpen();
  }

  /**
   * The touch listener records the down position, the long-touch callback opens the first preview
   * there, and later moves in long-touch mode switch the preview between emojis.
   */
  private void bindLongTouch(final LongTouchRecyclerView recyclerView,
      final EmojiAdapter emojiAdapter, final int pageIndex, final int pageSize) {
    recyclerView.setOnLongTouchCallback(new LongTouchRecyclerView.LongTouchCallback() {
      @Override
      public void onLongTouch() {
        // No preview without a recorded down position, or once recyclerView no longer reports the
        // finger as touching.
        if (touchDownPosition < 0) {
          return;
        }
        if (!recyclerView.isTouching()) {
          return;
        }
        BaseViewHolder holder =
            (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(touchDownPosition);
        // From this callback the preview opens only if the bubble has not been created yet or is
        // already showing.
        boolean canPreview = bubblePopView == null || bubblePopView.isShowing();
        if (holder != null && canPreview) {
          holder.itemView.setPressed(true);
          pressEmoji((EmojiAdapter) recyclerView.getAdapter(), holder, touchDownPosition);
        }
        LogUtil.d(TAG, "long touch emoji ,show gif preview ." + holder);
      }
    });

    recyclerView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return handleEmojiTouch(event, recyclerView, emojiAdapter, pageIndex, pageSize);
      }
    });
  }

  /**
   * Returns null when the touch falls between items or the child has no holder; the position in
   * the pair may be -1 (RecyclerView.NO_POSITION).
   */
  public Pair<BaseViewHolder, Integer> findTouchedHolder(RecyclerView recyclerView,
      MotionEvent event) {
    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
    if (childView == null) {
      return null;
    }
    BaseViewHolder holder = (BaseViewHolder) recyclerView.findContainingViewHolder(childView);
    if (holder == null) {
      LogUtil.w(TAG, "emoji find holder==null");
      return null;
    }
    int pressedIndex = holder.getAdapterPosition();
    return new Pair<>(holder, pressedIndex);
  }

  /**
   * Returns true only after moving the preview through pressEmoji, which consumes the event; every
   * other path returns false, so the RecyclerView still handles the touch itself.
   */
  private boolean handleEmojiTouch(final MotionEvent event,
      final LongTouchRecyclerView recyclerView, final EmojiAdapter emojiAdapter, final int pageIndex,
      final int pageSize) {
    touchedRecyclerView = recyclerView;
    Pair<BaseViewHolder, Integer> holderPair = findTouchedHolder(recyclerView, event);
    // A down between items leaves touchDownPosition unchanged.
    if (event.getAction() == MotionEvent.ACTION_DOWN && holderPair != null) {
      touchDownPosition = holderPair.second;
      RecyclerView.ViewHolder viewHolder =
          recyclerView.findViewHolderForAdapterPosition(touchDownPosition);
      if (viewHolder != null) {
        viewHolder.itemView.setPressed(true);
      }
    }
    // 抬起手指时恢复按钮状态。
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // holderPair was found before the reset, so the click below uses the item under the finger
      // at release, which may differ from the one touched down.
      resetPressState(recyclerView);
      emitEmojiClick(recyclerView, emojiAdapter, pageIndex, pageSize, holderPair);
      return false;
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      resetPressState(recyclerView);
      return false;
    }

    // 未处于长按模式，不继续处理点击效果。
    if (!recyclerView.isLongTouchMode()) {
      return false;
    }

    if (holderPair == null) {
      return false;
    }
    BaseViewHolder holder = holderPair.first;
    int pressedIndex = holderPair.second;
    if (pressedIndex == -1) {
      return false;
    }
    RecyclerView.ViewHolder viewHolder =
        recyclerView.findViewHolderForAdapterPosition(pressedIndex);
    if (viewHolder != null) {
      viewHolder.itemView.setPressed(true);
    }
    // A move that stays on the previewed emoji changes nothing. Otherwise the previously previewed
    // cell is unpressed and the preview moves, so sliding from cell 2 to cell 5 unpresses 2 and
    // shows 5.
    if (event.getAction() == MotionEvent.ACTION_MOVE && pressedIndex == pressedEmojiIndex) {
      return false;
    }
    viewHolder =
        recyclerView.findViewHolderForAdapterPosition(pressedEmojiIndex);
    if (viewHolder != null) {
      viewHolder.itemView.setPressed(false);
    }
    pressEmoji(emojiAdapter, holder, pressedIndex);
    return true;
  }

  /**
   * Sends a click only when the page is not in long-touch mode, so lifting the finger after a
   * preview sends nothing while that mode is still reported. The position passed on is
   * package-wide: pos + pageIndex * pageSize.
   */
  private void emitEmojiClick(LongTouchRecyclerView recyclerView, EmojiAdapter emojiAdapter,
      int pageIndex, int pageSize, Pair<BaseViewHolder, Integer> holderPair) {
    if (!recyclerView.isLongTouchMode()) {
      // 未处于长按模式，发送点击事件。
      if (emojiAdapter.getClickListener() != null) {
        if (holderPair == null) {
          return;
        }
        int pos = holderPair.second;
        NetEmoji netEmoji = emojiAdapter.getEmoji(pos);
        LogUtil.d(TAG, "click emoji item," + pageIndex + "  netEmoji:" + netEmoji);
        if (netEmoji == null) {
          return;
        }
        emojiAdapter.getClickListener().onEmojiClick(pos + pageIndex * pageSize, netEmoji);
      }
    }
  }

  private void pressEmoji(EmojiAdapter emojiAdapter, BaseViewHolder holder, int pos) {
    // Set before the null check so resetPressState still unpresses this cell. View type 1 previews
    // a bundled drawable; other emojis load the big image from the folder chosen by the adapter's
    // char mode, with the emoji code appended.
    pressedEmojiIndex = pos;

    NetEmoji netEmoji = emojiAdapter.getEmoji(pos);
    if (netEmoji == null) {
      return;
    }

    if (emojiAdapter.getItemViewType(pos) == 1) {
      showBigGifPreview(holder, ImageLoader.getImageResLoadPath(R.drawable.chat_emoji_video_gif));
    } else {
      String imagePath;
      if (emojiAdapter.isCharMode()) {
        imagePath =
            ImageLoader.getLocalFileLoadPath(emojiBasePath + netEmoji.getCode());
      } else {
        imagePath = ImageLoader.getLocalFileLoadPath(emojiPath + netEmoji.getCode());
      }
      showBigGifPreview(holder, imagePath);
    }
  }

  /**
   * Clears the pressed cells and hides the preview from outside a gesture; it does nothing before
   * any page has been touched.
   */
  public void refreshTouchState() {
    if (touchedRecyclerView == null) {
      return;
    }
    resetPressState(touchedRecyclerView);
  }

  /**
   * Hides the bubble and unpresses both the previewed and touched-down cells, then sets both
   * indexes to -1 so the long-touch callback does nothing until the next ACTION_DOWN.
   */
  private void resetPressState(RecyclerView recyclerView) {
    if (bubblePopView != null) {
      bubblePopView.hide();
    }
    BaseViewHolder holder =
        (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(pressedEmojiIndex);
    if (holder != null) {
      holder.itemView.setPressed(false);
    }
    holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(touchDownPosition);
    if (holder != null) {
      holder.itemView.setPressed(false);
    }
    pressedEmojiIndex = -1;
    touchDownPosition = -1;
  }

  /**
   * Inflates the bubble without a parent; showBigGifPreview displays it with show. The emoji image
   * inside gets a round radius of 10.
   */
  @NonNull
  private void initBubbleView() {
    // gif大图
    bubblePopView = (BubblePopGroupView) LayoutInflater.from(getContext())
        .inflate(R.layout.include_pop_emoji_bubble, null);
    bubblePopView.setLoadingBackColor(R.color.chat_emoji_back);
    bubblePopView.setBorderColor(R.color.chat_emoji_bubble_border);
    bubblePopView.setShowBorder(true);
    RoundCornerSimpleDraweeView gifView =
        (RoundCornerSimpleDraweeView) bubblePopView.findViewById(R.id.sdv_bubble_emoji);
    gifView.setRoundRadius(10);

  }

  /**
   * Shows the bubble for the pressed cell's view at 161 by 161, loads the image into it and
   * records the path with ChatManager; the cast needs getContext() to be an Activity.
   */
  private void showBigGifPreview(BaseViewHolder holder, final String path) {
    if (bubblePopView == null) {
      initBubbleView();
    }
    bubblePopView.show((Activity) getContext(), holder.itemView, 161, 161);
    SimpleDraweeView emojiView =
        (SimpleDraweeView) bubblePopView.findViewById(R.id.sdv_bubble_emoji);
    ImageLoader.loadNetImage(path, emojiView);
    // 长按显示gif图片的时候，该图片添加到缓存列表。
    ChatManager.getInstance().addCachedImagePath(path);
    LogUtil.d(TAG, "show touch big gif. path:" + path);
  }

  public void setOnLayoutOpenListener(OnLayoutOpenListener layoutOpenListener) {
    this.layoutOpenListener = layoutOpenListener;
  }

  /**
   * Passing false changes nothing, so a function list filled by an earlier call stays as it was.
   */
  public void setExtrasEnabled(boolean enabled) {
    populateFunctions(enabled);
  }

  private void populateFunctions(boolean functionsEnabled) {
    if(!functionsEnabled) {
      LogUtil.d(TAG, "不支持表情和额外功能入口");
      return;
    }
    // Each call with true builds a new photo-and-video list, replaces the adapter's contents with
    // it and shows the function entry.
    Activity activity = (Activity) getContext();
    List<ChatFunction> functions = new ArrayList<>(4);
    functions.add(new PhotoFunction(activity));
    functions.add(new VideoFunction(activity));
    functionEntry.setVisibility(VISIBLE);
    chooseFunctionAdapter.setList(functions);
    chooseFunctionAdapter.notifyDataSetChanged();
  }
}
