/*
 * Static factory hub for the older services: each method builds a new implementation object on
 * every call and keeps no reference to it, so callers share no instance or state through it and
 * may call the methods in any order.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.server.impl.CourseImpl;
import com.telrotro.korean.server.impl.MfsDetailImpl;
import com.telrotro.korean.server.impl.PKImpl;
import com.telrotro.korean.server.impl.SNSImpl;
import com.telrotro.korean.server.impl.SysImpl;
import com.telrotro.korean.server.impl.UploadImpl;
import com.telrotro.korean.server.impl.UserImpl;

@Deprecated
public class Api {

    /**
     * Returns the course service behind the synchronous ICourse contract.
     */
    public static ICourse Course() {
        return new CourseImpl();
    }

    public static IPK PK() {
        return new PKImpl();
    }

    public static ISNS SNS() {
        return new SNSImpl();
    }

    public static IUser User() {
        return new UserImpl();
    }

    public static IUpload Upload() {
        return new UploadImpl();
    }

    public static ISys Sys() {
        return new SysImpl();
    }

    public static IMfsDetail Mfs(){
        return new MfsDetailImpl();
    }

}
