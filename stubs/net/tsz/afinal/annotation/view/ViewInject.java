/*
 * Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject, which no registry serves: the view id of a field and
 * the name of the activity's public method that a click on it calls.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * Only click is offered here; afinal's ViewInject also has longClick and itemClick.
	 */
	String click() default "";
}
