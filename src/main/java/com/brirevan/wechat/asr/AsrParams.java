/*
 * Collects the string keys and fixed values that BaiduAsrManager.buildParams puts into the start
 * request for speech recognition. There are no methods, so every field is an implicit public
 * static final constant. Several entries pair a numeric ID with a string key. buildParams uses the
 * string keys as map keys, and takes the NLU_ID values, PUNCTUATION_MODE_2, VAD_TOUCH,
 * BASIC_DEC_TYPE_ID and NLU_PACKAGE as map values.
 */
package com.brirevan.wechat.asr;

public interface AsrParams {

    /**
     * These are byte constants, so putting one into the parameter map boxes it as a Byte.
     * JSONObject then writes it as a plain number, for example 2.
     */
    byte PUNCTUATION_MODE_0 = 0;
    byte PUNCTUATION_MODE_1 = 1;
    byte PUNCTUATION_MODE_2 = 2;
    byte PUNCTUATION_MODE_3 = 3;

    String VAD_MODEL = "model-vad";
    String VAD_MFE = "mfe";
    String VAD_TOUCH = "touch";
    String DECODER_OFFLINE_DISABLE_PV = "decoder-offline.disable-pv";
    String VAD = "vad";
    String SEARCH = "search";
    String INPUT = "input";
    String BASIC_SMART_FINISH = "basic.smart-finish";
    String ASR_BASE_FILE_PATH = "asr-base-file-path";
    String LICENSE_FILE_PATH = "license-file-path";
    String PID = "pid";
    String DECODER = "decoder";
    String DECODER_SERVER_URL = "decoder-server.url";
    String URL = "url";
    String AUTH = "auth";
    String DECODER_SERVER_AUTH = "decoder-server.auth";
    String VAD_ENDPOINT_TIMEOUT_KEY = "vad.endpoint-timeout";

    /**
     * 开启NLU参数名基础NLU
     */
    String BASIC_DECODER = "basic.decoder";
    /**
     * Besides naming NLU choices, these two are reused as generic 0 and 1 values for the decoder
     * and dec-type keys in buildParams.
     */
    int NLU_ID_ZERO = 0;
    int NLU_ID_ONE = 1;
    int BASIC_DEC_TYPE_ID = 597;
    String BASIC_DEC_TYPE_KEY = "basic.dec-type";

    /**
     * 开启NLU参数名
     */
    int DEC_TYPE_ID = 593;
    String DEC_TYPE_KEY = "dec-type";
    /**
     * 开启NLU的角色类型
     */
    int PROP_ID = 599;
    String PROP_KEY = "prop";
    /**
     * 打标点参数名
     */
    int PUNCTUATION_MODE_ID = 598;
    String PUNCTUATION_MODE_KEY = "punctuation-mode";
    /**
     * nlu 算法配置参数名
     */
    int KEY_CONFIG_ID = 600;
    String KEY_CONFIG = "key";
    /**
     * 通用NLU
     */
    int NLU_PACKAGE_ID = 0;
    /**
     * buildParams uses this package string as the value of the "key" entry.
     */
    String NLU_PACKAGE = "com.baidu.input_nlu";
    /**
     * MapNlu
     */
    int MAP_NLU_ID = 1;
    String MAP_NLU_PACKAGE = "com.baidu.input_map_nlu";
    /**
     * BoxNlu
     */
    int BOX_NLU_ID = 2;
    String BOX_NLU_PACKAGE = "com.baidu.input_box_nlu";
    //粤语
    String CANTONESE_PACKAGE = "com.baidu.input_cantonese";
}
