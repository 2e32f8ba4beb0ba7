package com.brirevan.wechat.model.dao;

public class EmojiPackageDao {
}
