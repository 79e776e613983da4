// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a field stored in a column; documentation only. */
@Retention(RetentionPolicy.SOURCE)
public @interface Column {
}
