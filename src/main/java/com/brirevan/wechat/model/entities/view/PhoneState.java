/*
 * Carries a phone number together with one of the four integer call states defined as constants
 * here. setState accepts any int and does not check it against those constants.
 */
package com.brirevan.wechat.model.entities.view;

/**
 * 电话状态
 *
 */
public class PhoneState {
    /**电话状态：通话*/
    public static final int CALL = 0;
    /**电话状态：铃声*/
    public static final int RINGING = 1;
    /**电话状态：通电*/
    public static final int OFFHOOK = 2;
    /**电话状态：闲置*/
    public static final int IDLE = 3;

    /**
     * Defaults to 0, which equals CALL, so a new instance reports CALL until setState runs.
     */
    private int state;

    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 获取电话号码
     * @return 电话号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * 获取电话状态
     * @return 电话状态
     *
     */
    public int getState() {
        return state;
    }

    /***
     *
     * @param state {@link PhoneState#CALL}、{@link PhoneState#IDLE}、{@link PhoneState#OFFHOOK}、{@link PhoneState#RINGING}
     *
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "PhoneState{" +
                "state=" + state +
                ", number='" + number + '\'' +
                '}';
    }
}
