/*
 * Reactive private-message contract covering dialog lists, one conversation's details, sending,
 * deleting and clearing.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.dto.primsg.DialogList;
import com.telrotro.korean.dto.primsg.PrimsgDetailWrapper;

import java.util.HashMap;

import rx.Observable;

public interface IPrimsg {

    public Observable<PrimsgDetailWrapper>fetchDetails(int userId, int talkerId, int count,int cursor);

    public Observable<DialogList> fetchDialogs(int userId, int count,int cursor);

    /**
     * The mutating calls emit a raw HashMap, so callers read result fields by key without type
     * checking.
     */
    public Observable<HashMap> send(int type,int senderId,int receiverId,String receiverName, String content, String audio);

    public Observable<HashMap> delete(int userId,int id);

    public Observable<HashMap> clear(int userId, int talkerId);

}
