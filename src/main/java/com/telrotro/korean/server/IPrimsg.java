package com.telrotro.korean.server;

import com.telrotro.korean.dto.primsg.DialogList;
import com.telrotro.korean.dto.primsg.PrimsgDetailWrapper;

import java.util.HashMap;

import rx.Observable;

public interface IPrimsg {

    public Observable<PrimsgDetailWrapper>fetchDetails(int dialogId, int page, int pageSize,int extra);

    public Observable<DialogList> fetchDialogs(int page, int pageSize,int extra);

    /**
     * send, delete and clear emit a raw HashMap, not a typed result, so callers read fields by
     * key.
     */
    public Observable<HashMap> send(int toUserId,int type,int extra,String title, String content, String thumb);

    public Observable<HashMap> delete(int userId,int id);

    public Observable<HashMap> clear(int userId, int dialogId);

}
