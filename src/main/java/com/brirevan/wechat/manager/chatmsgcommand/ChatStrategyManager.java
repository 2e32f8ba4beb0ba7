/*
 * Maps chat message types and view types to command classes and hands out one cached command
 * instance per message type. The first getInstance call builds the singleton, which loads a fixed
 * list of class names by reflection. Each class carrying ChatMsgTypeValue is registered under its
 * annotated msgType and under every code its getNotificationCodes returns. Lookups go through
 * getOrCreateStrategy, which reuses the instance cached under the annotation's msgType. When no
 * class matches or instantiation fails, they fall back to a new UnknownMsgCommand. Text messages
 * are routed first by msgNewType, then by textMsgType and showType.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息处理类
 */
public class ChatStrategyManager {
    private static final String TAG = "ChatStrategyManager";
    /**
     * Keyed by the annotation's msgType; SparseArray.put overwrites, so a later class with the
     * same msgType replaces an earlier one.
     */
    private SparseArray<Pair<Class<ChatMsgCommand>, ChatMsgTypeValue>> msgTypeStrategies;
    /**
     * Keyed by each notification code a command reports; several codes can point at one class,
     * e.g. 10004 and 10005 both map to EmojiMsgCommand.
     */
    private SparseArray<Pair<Class<ChatMsgCommand>, ChatMsgTypeValue>> viewTypeStrategies;
    /**
     * One instance per msgType, filled lazily by getOrCreateStrategy and also by the hint and
     * default fallbacks.
     */
    private SparseArray<ChatMsgCommand> cachedStrategies = new SparseArray<>();
    /**
     * If loading fails, the maps stay partly filled and unmatched lookups fall back to
     * UnknownMsgCommand.
     */
    public ChatStrategyManager() {
        try {
            initStrategies();
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }
    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE, and so runs initStrategies, only when
         * getInstance first touches InstanceHolder, and class initialization makes that
         * thread-safe.
         */
        private static final ChatStrategyManager INSTANCE = new ChatStrategyManager();
    }
    public static ChatStrategyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 缓存消息处理类对象
     */
    private synchronized void cacheStrategy(int msgType,ChatMsgCommand iChatMsgStrategy){
        // The instance's own getMsgType must equal the key or nothing is cached; EmojiMsgCommand,
        // annotated 3 and returning 3, passes.
        if(msgType!=iChatMsgStrategy.getMsgType()){
            LogUtil.e(TAG," msgType!=iChatMsgStrategy.getMsgType() ");
            return;
        }
        LogUtil.d(TAG," msgType: "+msgType+" iChatMsgStrategy:"+iChatMsgStrategy);
        cachedStrategies.put(msgType,iChatMsgStrategy);
    }
    /**
     * 获取消息缓存类对象
     */
    private ChatMsgCommand getCachedStrategy(int msgType){
        return cachedStrategies.get(msgType);
    }

    /**
     * Looks up the cache by the annotation's msgType rather than by class, so two classes sharing
     * a msgType share one instance. Reflection errors propagate; every caller logs them and falls
     * back to the default command.
     */
    private ChatMsgCommand getOrCreateStrategy(Class<ChatMsgCommand> clazz, ChatMsgTypeValue chatType) throws InstantiationException, IllegalAccessException {
        ChatMsgCommand strategy=getCachedStrategy(chatType.msgType());
        if(strategy==null){
            // Needs an accessible no-arg constructor.
            strategy=clazz.newInstance();
            cacheStrategy(chatType.msgType(),strategy);
            return strategy;
        }
        return strategy;
    }

    public ChatMsgCommand getTextStrategy(TextMessage textMessage){
        //新消息类型大于等于5时，使用新消息类型匹配消息处理类
        if(textMessage.getMsgNewType()>=5){
            Pair<Class<ChatMsgCommand>, ChatMsgTypeValue> pair = msgTypeStrategies.get(textMessage.getMsgNewType());
            if (pair != null){
                try {
                    return getOrCreateStrategy(pair.first, pair.second);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        Pair<Class<ChatMsgCommand>, ChatMsgTypeValue> pair;
        // textMsgType 0 maps to msgType 1, 1 to 3 and 2 to 4; any other value, or a missing entry,
        // ends in the default command.
        switch (textMessage.getTextMsgType()){
            //按文本消息类型匹配消息处理类
            case 0:
                pair = msgTypeStrategies.get(1);
                if (pair != null){
                    ChatMsgTypeValue chatMsgTypeValue=pair.second;
                    // A showType of 1 overrides the plain text class with whatever is cached under
                    // 4, creating a HintMsgCommand otherwise; if that command's getMsgType is not
                    // 4 it is not cached and a new one is built on each call.
                    if(textMessage.getShowType() == 1){
                        //展示类型为1时，使用消息类型为4的处理类
                        ChatMsgCommand strategy=getCachedStrategy(4);
                        if(strategy==null){
                            strategy=new HintMsgCommand();
                            cacheStrategy(4,strategy);
                        }
                        return strategy;
                    }else{
                        try {
                            return getOrCreateStrategy(pair.first, chatMsgTypeValue);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                        }
                    }
                }
                break;
            case 1:
                pair = msgTypeStrategies.get(3);
                if (pair != null){
                    ChatMsgTypeValue chatMsgTypeValue=pair.second;
                    try {
                        return getOrCreateStrategy(pair.first, chatMsgTypeValue);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
                break;
            case 2:
                pair = msgTypeStrategies.get(4);
                if (pair != null){
                    ChatMsgTypeValue chatMsgTypeValue=pair.second;
                    try {
                        return getOrCreateStrategy(pair.first, chatMsgTypeValue);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
                break;
            default:break;
        }
        // Reached when no branch returned, including after a logged instantiation failure.
        return createDefaultStrategy();
    }
    public ChatMsgCommand getStrategy(ChatMsg chatMsg) {
        return getStrategyByMsgType(chatMsg.getMsgType());
    }
    /**
     * viewType values are the notification codes collected at load time.
     */
    public ChatMsgCommand getStrategyByViewType(int viewType) {
        Pair<Class<ChatMsgCommand>, ChatMsgTypeValue> pair = viewTypeStrategies.get(viewType);
        if (pair != null) {
            try {
                return getOrCreateStrategy(pair.first, pair.second);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return createDefaultStrategy();
    }
    public ChatMsgCommand getStrategyByMsgType(int msgType) {
        Pair<Class<ChatMsgCommand>, ChatMsgTypeValue> pair = msgTypeStrategies.get(msgType);
        if (pair != null) {
            try {
                return getOrCreateStrategy(pair.first, pair.second);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return createDefaultStrategy();
    }
    @NonNull
    private ChatMsgCommand createDefaultStrategy() {
        // Builds a fresh instance on every call instead of reusing the cache; it is stored under
        // -50, the annotation's default msgType, only if its getMsgType agrees.
        ChatMsgCommand iChatMsgStrategy=new UnknownMsgCommand();
        cacheStrategy(-50, iChatMsgStrategy);
        return iChatMsgStrategy;
    }
    /**
     * 加载所有聊天消息处理命令类,分别对消息类型及视图类型进行收集
     */
    private void initStrategies() throws ClassNotFoundException {
        LogUtil.d(TAG, "start init strategy .");
        // Initial capacities only; SparseArray grows as needed.
        msgTypeStrategies = new SparseArray<>(10);
        viewTypeStrategies = new SparseArray<>(20);
        collectStrategyClasses();
        LogUtil.d(TAG,
                String.format(Locale.getDefault(),
                        "mStrategyClassListByMsgType MsgType count:%d   MsgViewType count:%d  data:%s",
                        msgTypeStrategies.size(),
                        viewTypeStrategies.size(),
                        msgTypeStrategies));
    }
    /**
     * 根据类名加载所有聊天消息处理命令类
     */
    private void loadStrategyClasses(List<String> classNameList) throws ClassNotFoundException {
        for (String className : classNameList) {
            // Class.forName throws for an unknown name, which ends the loop and leaves only the
            // classes processed so far registered.
            Class clazz = Class.forName(className);
            //只加载带有消息类型注解的类
            if ((clazz != null)&&(clazz.isAnnotationPresent(ChatMsgTypeValue.class))) {
                LogUtil.d("------forName:"+className);
                ChatMsgTypeValue chatAnnotation = (ChatMsgTypeValue) clazz
                        .getAnnotation(ChatMsgTypeValue.class);
                msgTypeStrategies.put(chatAnnotation.msgType(),
                        new Pair<Class<ChatMsgCommand>, ChatMsgTypeValue>(clazz, chatAnnotation));
                try {
                    //收集该处理类支持的viewType
                    int[] viewTypes = ((ChatMsgCommand) clazz.newInstance()).getNotificationCodes();
                    if(viewTypes != null && viewTypes.length > 0) {
                        for (int viewType:viewTypes) {
                            viewTypeStrategies.put(viewType,
                                    new Pair<Class<ChatMsgCommand>, ChatMsgTypeValue>(clazz, chatAnnotation));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }
    /**
     * 添加所有的聊天消息处理类
     */
    private void collectStrategyClasses(){
        List<String> classNameList = new ArrayList<>();
        // Each entry is rebuilt from this package name plus a simple name; list order matters when
        // two classes share a msgType, since the later one wins.
        String prefix = UnknownMsgCommand.class.getPackage().getName() + ".";
        classNameList.add(prefix + UnknownMsgCommand.class.getSimpleName());
        classNameList.add(prefix + HintMsgCommand.class.getSimpleName());
        classNameList.add(prefix + TextMsgCommand.class.getSimpleName());
        classNameList.add(prefix + StrategyVoiceTypeMsg.class.getSimpleName());
        classNameList.add(prefix + EmojiMsgCommand.class.getSimpleName());
        classNameList.add(prefix + StrategyPhotoTypeMsg.class.getSimpleName());
        classNameList.add(prefix + StrategyVideoTypeMsg.class.getSimpleName());
        classNameList.add(prefix + WithdrawMsgCommand.class.getSimpleName());
        try {
            loadStrategyClasses(classNameList);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, e);
        }

    }

}
