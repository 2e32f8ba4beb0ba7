/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.brirevan.demo.chat;

public class ChatPlaceholder {}
