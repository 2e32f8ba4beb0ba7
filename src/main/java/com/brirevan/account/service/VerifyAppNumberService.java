/*
 * Declares two checks that each take a VerifyAppNumber and emit a VerifyAppNumberResult, one for
 * family numbers and one for app numbers.
 */
package com.brirevan.account.service;

import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;

import rx.Observable;

public interface VerifyAppNumberService {
    Observable<VerifyAppNumberResult> verifyFamilyNumber(VerifyAppNumber verifyAppNumber);
    Observable<VerifyAppNumberResult> verifyAppNumber(VerifyAppNumber verifyAppNumber);
}
