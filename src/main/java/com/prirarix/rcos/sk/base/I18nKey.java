package com.prirarix.rcos.sk.base;

/**
 * Description: 国际化key
 */
public interface I18nKey {

    /**
     * 非空校验错误.
     */
    String SK_VALIDATION_NOTNULL = "sk_validation_NotNull";

    /**
     * 非空(内容不为空)校验错误.
     */
    String SK_VALIDATION_NOTEMPTY = "sk_validation_NotEmpty";

    /**
     * 非空白校验错误.
     */
    String SK_VALIDATION_NOTBLANK = "sk_validation_NotBlank";

    /**
     * 短字符串校验错误，限制为32字符
     */
    String SK_VALIDATION_TEXTSHORT = "sk_validation_TextShort";

    /**
     * 中等长度字符串校验错误，限制128字符
     */
    String SK_VALIDATION_TEXTMEDIUM = "sk_validation_TextMedium";

    /**
     * 名称字符串校验错误.
     */
    String SK_VALIDATION_TEXTNAME = "sk_validation_TextName";

    /**
     * 电子邮箱地址校验错误
     */
    String SK_VALIDATION_EMAIL = "sk_validation_Email";

    /**
     * URL校验错误
     */
    String SK_VALIDATION_URL = "sk_validation_URL";

    /**
     * 移动电话号码校验错误
     */
    String SK_VALIDATION_CELLPHONE = "sk_validation_CellPhone";

    /**
     * IPv4地址校验错误.
     */
    String SK_VALIDATION_IPV4ADDRESS = "sk_validation_IPv4Address";

    /**
     * IPv4子网址校验错误.
     */
    String SK_VALIDATION_IPV4SUBNET = "sk_validation_IPv4Subnet";

    /**
     * IPv4子网掩码校验错误.
     */
    String SK_VALIDATION_IPV4MASK = "sk_validation_IPv4Mask";

    /**
     * 范围校验错误
     */
    String SK_VALIDATION_RANGE_ALL = "sk_validation_Range_all";

    /**
     * 范围校验错误 最小值
     */
    String SK_VALIDATION_RANGE_MIN = "sk_validation_Range_min";

    /**
     * 范围校验错误 最大值
     */
    String SK_VALIDATION_RANGE_MAX = "sk_validation_Range_max";

    /**
     * 长度校验错误 最小长度
     */
    String SK_VALIDATION_SIZE_MIN = "sk_validation_Size_min";

    /**
     * 长度校验错误
     */
    String SK_VALIDATION_SIZE_ALL = "sk_validation_Size_all";


    /**
     * ftp的登录用户名或者密码错误.
     */
    String SK_FTP_USERNAME_OR_PASSWORD_INCORRECT = "sk_ftp_username_or_password_incorrect";

    /**
     * ftp的登录IP或者端口错误.
     */
    String SK_FTP_IP_OR_PORT_INCORRECT = "sk_ftp_ip_or_port_incorrect";

    /**
     * ftp的文件路径不存在.
     */
    String SK_FTP_FILE_NOT_FOUND = "sk_ftp_file_not_found";

    /**
     * ftp的文件路径不支持目录.
     */
    String SK_FTP_FILE_PATH_NOT_SUPPOERT_DIR = "sk_ftp_file_path_not_support_dir";

    /**
     * ftp文件下载失败.
     */
    String SK_FTP_FAIL_TO_DOWNLOAD = "sk_ftp_fail_to_download";

    /**
     * ftp获取不到agent.
     */
    String SK_FTP_AGENT_NOT_FOUNT_FAIL = "sk_ftp_agent_not_found_fail";

    /**
     * 中断FTP文件上传失败.
     */
    String SK_FTP_STOP_FILE_UPLOAD_FAIL = "sk_ftp_stop_file_upload_fail";

    /**
     * 中断FTP文件下载失败.
     */
    String SK_FTP_STOP_FILE_DOWNLOAD_FAIL = "sk_ftp_stop_file_download_fail";

    /**
     * 远程上传文件失败.
     */
    String SK_FTP_STORE_UPLOAD_FILE_FAIL = "sk_ftp_store_upload_file_fail";

    /**
     * FTP登录失败.
     */
    String SK_FTP_FAIL_TO_LOGIN = "sk_ftp_fail_to_login";

    /**
     * FTP登出失败.
     */
    String SK_FTP_FAIL_TO_LOGOUT = "sk_ftp_fail_to_logout";

    /**
     * 指定文件已存在.
     */
    String SK_FTP_FILE_ALREADY_EXIST = "sk_ftp_file_already_exist";

    /**
     * FTP上传文件失败.
     */
    String SK_FTP_FAIL_TO_UPLOAD = "sk_ftp_fail_to_upload";

    /**
     * FTP列举文件失败.
     */
    String SK_FTP_FAIL_TO_LIST_FILES = "sk_ftp_fail_to_list_files";
}
