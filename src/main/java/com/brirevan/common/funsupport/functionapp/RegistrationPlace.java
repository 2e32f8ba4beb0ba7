package com.brirevan.common.funsupport.functionapp;

/**
 * desc :  注册或者登录的用户的地区
 */

public enum RegistrationPlace {
    //Imoo English
    English,
    //大陆版本xtc
    MainlandChina,
    //HKMacaoTW
    HKMacaoTW,
    //Imoo Thailand
    Thailand,
    //Imoo Indonisia
    Indonisia
}
