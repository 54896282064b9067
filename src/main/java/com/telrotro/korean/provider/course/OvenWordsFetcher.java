/*
 * Downloads the whole oven word list in pages of 200, waiting 100 ms between requests, and returns
 * the combined list, or null after an MEException, which drops any pages already fetched.
 */
package com.telrotro.korean.provider.course;

import android.os.SystemClock;
import android.util.Log;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.server.Api;

import java.util.List;

public class OvenWordsFetcher extends DataFetcher<List<WordDefinition>> {
    private static final String TAG = "OvenWordsFetcher";

    public void fetch() {
        execute();
    }

    @Override
    protected List<WordDefinition> doInBackground(Integer... params) {
        try {
            List<WordDefinition> res = Api.Course().getOvenWords(200, 0);

            // Paging continues only while the total is a positive multiple of 200; e.g. pages of
            // 200, 200 and 50 use offsets 0, 200 and 400 and stop at 450, while an empty first
            // page skips the loop.
            for(;res.size()%200==0&&res.size()>0;){
                Log.d(TAG,"getOvenWords");
                SystemClock.sleep(100);
                List<WordDefinition> resultPart = Api.Course().getOvenWords(200, res.size());
                res.addAll(resultPart);
               if(resultPart.size()<200)
                    break;
            }

            return res;
        } catch (MEException e) {
            exceptionInDoBackground = e;
        }
        return null;
    }
}
