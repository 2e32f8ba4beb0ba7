package com.brirevan.wechat.model.entities.view;

/**
 * A message of a type this version does not know; shown with its text or a hint.
 */
public class UnknownMsg extends ChatMsg {
}
