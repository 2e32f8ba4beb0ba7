package com.brirevan.wechat.common.util;

public class VoiceFileUtil {
}
