package com.brirevan.wechat.controller;

public class ChatSelectionController {
}
