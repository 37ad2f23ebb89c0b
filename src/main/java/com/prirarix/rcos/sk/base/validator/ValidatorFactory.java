/*
 * Builds one shared ValidatorComposite when the class is initialised, fills it with the built-in
 * validators, and gives that same instance to every caller of create. The composite picks the
 * first member that accepts an annotation and data type, so the registration order below sets
 * precedence. The class cannot be instantiated and offers no public way to register more
 * validators.
 */
package com.prirarix.rcos.sk.base.validator;

import com.prirarix.rcos.sk.base.validator.impl.CellPhoneValidator;
import com.prirarix.rcos.sk.base.validator.impl.EmailValidator;
import com.prirarix.rcos.sk.base.validator.impl.IPv4AddressValidator;
import com.prirarix.rcos.sk.base.validator.impl.IPv4MaskValidator;
import com.prirarix.rcos.sk.base.validator.impl.IPv4SubnetValidator;
import com.prirarix.rcos.sk.base.validator.impl.NotBlankValidator;
import com.prirarix.rcos.sk.base.validator.impl.NotEmptyForArrayValidator;
import com.prirarix.rcos.sk.base.validator.impl.NotEmptyForCollectionValidator;
import com.prirarix.rcos.sk.base.validator.impl.NotEmptyForMapValidator;
import com.prirarix.rcos.sk.base.validator.impl.NotNullValidator;
import com.prirarix.rcos.sk.base.validator.impl.RangeForIntegerValidator;
import com.prirarix.rcos.sk.base.validator.impl.SizeFroArrayValidator;
import com.prirarix.rcos.sk.base.validator.impl.SizeFroCollectionValidator;
import com.prirarix.rcos.sk.base.validator.impl.SizeFroMapValidator;
import com.prirarix.rcos.sk.base.validator.impl.SizeFroStringValidator;
import com.prirarix.rcos.sk.base.validator.impl.TextMediumVaidator;
import com.prirarix.rcos.sk.base.validator.impl.TextNameValidator;
import com.prirarix.rcos.sk.base.validator.impl.TextShortValidator;
import com.prirarix.rcos.sk.base.validator.impl.URLValidator;

/**
 * Description: 校验工厂，获取校验器实例
 *
 */
public class ValidatorFactory {

    /**
     * This is the single instance shared by all callers. It is filled only by the static block,
     * which the JVM runs once before create can hand the instance out.
     */
    private static final ValidatorComposite VALIDATOR_COMPOSITE = new ValidatorComposite();

    static {
        // Several validators share an annotation, such as the three for NotEmpty and the four for
        // Size. They are told apart by data type, so a String under Size reaches
        // SizeFroStringValidator while an int[] reaches SizeFroArrayValidator.
        registerDefaultValidator(new CellPhoneValidator());
        registerDefaultValidator(new EmailValidator());
        registerDefaultValidator(new IPv4AddressValidator());
        registerDefaultValidator(new IPv4MaskValidator());
        registerDefaultValidator(new IPv4SubnetValidator());
        registerDefaultValidator(new NotBlankValidator());
        registerDefaultValidator(new NotEmptyForArrayValidator());
        registerDefaultValidator(new NotEmptyForCollectionValidator());
        registerDefaultValidator(new NotEmptyForMapValidator());
        registerDefaultValidator(new NotNullValidator());
        registerDefaultValidator(new RangeForIntegerValidator());
        registerDefaultValidator(new SizeFroArrayValidator());
        registerDefaultValidator(new SizeFroCollectionValidator());
        registerDefaultValidator(new SizeFroMapValidator());
        registerDefaultValidator(new SizeFroStringValidator());
        registerDefaultValidator(new TextMediumVaidator());
        registerDefaultValidator(new TextNameValidator());
        registerDefaultValidator(new TextShortValidator());
        registerDefaultValidator(new URLValidator());
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private ValidatorFactory() {
    }

    private static void registerDefaultValidator(Validator validator) {
        VALIDATOR_COMPOSITE.addValidator(validator);
    }

    /**
     * 获取校验器实例
     * 每次都返回同一个实例
     * @return 校验器实例
     */
    public static Validator create() {
        // Returns the shared composite rather than a new one, so every caller works against the
        // same list of validators.
        return VALIDATOR_COMPOSITE;
    }

}
