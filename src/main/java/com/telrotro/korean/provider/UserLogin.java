package com.telrotro.korean.provider;

import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.server.MEAuthHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Authenticates through MEAuthHttp on a cached thread pool and delivers the resulting UserAuthInfo
 * as this task's result.
 */
public class UserLogin extends DataFetcher<UserAuthInfo> {
    private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public void login() {
        executeOnExecutor(FULL_TASK_EXECUTOR);
    }

    @Override
    protected UserAuthInfo doInBackground(Integer... integers) {
        UserAuthInfo userAuthInfo = null;
        try {
            // A null auth result is turned into an exception, so it lands in
            // exceptionInDoBackground and the result stays null. auth() is then called a second
            // time to get the value that is returned.
            if (MEAuthHttp.instance().auth() == null) {
                throw new Exception("");
            }
            userAuthInfo = MEAuthHttp.instance().auth();
        } catch (Exception e) {
            this.exceptionInDoBackground = e;
        }

        return userAuthInfo;
    }
}
