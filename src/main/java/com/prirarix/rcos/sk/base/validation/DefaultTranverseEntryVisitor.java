/*
 * Validates one traversal entry by running each of its ValidationAnnotation-marked annotations
 * through a Validator created once per visitor. The first rule that fails throws
 * AnnotationValidationException, and an entry with no such annotations passes with no checks.
 */
package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.tranverse.TranverseEntryVisitor;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.validator.Validator;
import com.prirarix.rcos.sk.base.validator.ValidatorFactory;

import java.lang.annotation.Annotation;

import org.springframework.util.Assert;

/**
 * Description: 适用于 {@link TraverseEntry}的默认访问者
 */
class DefaultTranverseEntryVisitor implements TranverseEntryVisitor {

	private final Validator validator = ValidatorFactory.create();

	@Override
	public void visit(TraverseEntry entry) throws Exception {

		Assert.notNull(entry, "entry is not null");

		Annotation[] validateAnnotations = TraverseEntryUtil.resolveValidationAnnotations(entry);

		Class<?> type = entry.getType();

		Object value = entry.getValue();

		for (Annotation annotation : validateAnnotations) {

			if (!validator.validate(annotation, type, value)) {

				// The entry's name chain is reported together with the failing annotation and
				// value.
				throw new AnnotationValidationException(entry.toEntryNameChain(), annotation, value);
			}
		}

	}
}
