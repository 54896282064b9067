/*
 * Second static factory hub, for the Observable-based services; like Api, each call constructs a
 * fresh implementation and keeps no reference to it.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.server.impl.CourseImpl2;
import com.telrotro.korean.server.impl.MfsImpl;
import com.telrotro.korean.server.impl.PrimsgImpl;
import com.telrotro.korean.server.impl.RelativePersonImpl;
import com.telrotro.korean.server.impl.SearchImpl;
import com.telrotro.korean.server.impl.StatisticsImpl;

@Deprecated
public class Api2 {
    public static ICourse2 Course() {
        return new CourseImpl2();
    }

    /**
     * Mfs here yields the list-oriented IMfs, while Api.Mfs yields IMfsDetail.
     */
    public static IMfs Mfs() {
        return new MfsImpl();
    }

    public static IRelative Relative(){
        return new RelativePersonImpl();
    }

    public static ISearch Search(){
        return new SearchImpl();
    }

    public static IStatistics Statistics(){
        return new StatisticsImpl();
    }

    public static IPrimsg Primsg() {
        return new PrimsgImpl();
    }
}
