/*
 * Reads a traversal entry's annotations, treating a null array as empty, and answers two questions
 * about them: which are validation rules, and whether Spring's Nullable is present.
 * DefaultTranverseEntryVisitor uses the first to choose the rules it runs.
 */
package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.annotation.ValidationAnnotation;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: {@link TraverseEntry}工具类
 *
 * @see ValidationAnnotation
 * @see Nullable
 */
public class TraverseEntryUtil {

	/**
	 * 解析 {@link ValidationAnnotation} 注解
	 * 
	 * @param entry entry
	 * @return 标注有注解的集合
	 */
	public static Annotation[] resolveValidationAnnotations(TraverseEntry entry) {

		Assert.notNull(entry, "entry is not null");

		Annotation[] annotations = readAnnoationsAllowNull(entry);

		List<Annotation> foundAnnotationList = new LinkedList<>();

		for (Annotation annotation : annotations) {

			// Keeps an annotation only when its own type is directly marked with
			// ValidationAnnotation. For example, Nullable is dropped because it carries no such
			// mark.
			boolean found = AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class,
					annotation.annotationType());

			if (found) {

				foundAnnotationList.add(annotation);
			}

		}

		// Order of the entry's annotations is kept, and an entry with no rules yields an empty
		// array, never null.
		return foundAnnotationList.toArray(new Annotation[foundAnnotationList.size()]);
	}

	/**
	 * 判断入参是否可以为null
	 *
	 * @param entry entry
	 * @return 是否可以为null
	 */
	public static boolean allowNull(TraverseEntry entry) {

		Assert.notNull(entry, "entry is not null");

		Annotation[] annotations = readAnnoationsAllowNull(entry);

		if (ArrayUtils.isEmpty(annotations)) {

			return false;
		}

		for (Annotation annotation : annotations) {

			// Only Spring's Nullable matches here, and other annotations with the same simple name
			// do not.
			if (annotation instanceof Nullable) {

				return true;
			}
		}

		return false;
	}

	private static Annotation[] readAnnoationsAllowNull(TraverseEntry entry) {
		Annotation[] annotations = entry.getAnnotations();

		// Replacing null with an empty array lets both public methods loop without a null check.
		if (annotations == null) {

			return new Annotation[0];
		}
		return annotations;
	}

	private TraverseEntryUtil() {

	}
}
