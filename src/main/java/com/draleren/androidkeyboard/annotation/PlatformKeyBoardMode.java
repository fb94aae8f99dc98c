/*
 * Memberless marker for parameters and local variables; recorded in class files and javadoc, but
 * not visible through runtime reflection.
 */
package com.draleren.androidkeyboard.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})  //表示注解可以用在什么地方
public @interface PlatformKeyBoardMode {
}
