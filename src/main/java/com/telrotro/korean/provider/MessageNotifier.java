/*
 * DataFetcher for user notices. Running it with no argument loads the notice list from the server.
 * Running it with a message type code removes those notices and yields an empty JsonArray on
 * success. Failures are stored in exceptionInDoBackground so the base class posts an ErrorEvent.
 */
package com.telrotro.korean.provider;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUser;

public class MessageNotifier extends DataFetcher<JsonArray> {
    public void fetch(){
        // An AsyncTask instance runs only once, so each MessageNotifier serves a single fetch or a
        // single remove. A fetch runs on the thread pool, while remove uses the default serial
        // executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void remove(IUser.MsgType msgType){
        execute(msgType.toInt());
    }
    @Override
    protected JsonArray doInBackground(Integer... params) {
        JsonArray result=null;
        try{
            if(params!=null&&params.length>0){
                IUser.MsgType t=IUser.MsgType.fromInt(params[0]);
                if(Api.User().removeNotice(t)){
                    result = new JsonArray();
                }else{
                    // A false reply from the server is turned into a user-facing exception with a
                    // localized message. It is stored and reported through the ErrorEvent.
                    throw new MEException.MEUserFriendlyException(MEApplication.get().getString(R.string.delete_notice_failed));
                }
            }else{
                result = Api.User().getNoticeInfo();
            }
        }catch (Exception ex){
            exceptionInDoBackground =ex;
        }
        return result;
    }

    @Override
    protected void onPostExecute(JsonArray jsonElements) {
        super.onPostExecute(jsonElements);
    }
}
