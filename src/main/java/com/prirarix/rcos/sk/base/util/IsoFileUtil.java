/*
 * Wraps three Linux shell commands for ISO images: checking the embedded checksum with
 * checkisomd5, mount and umount. Each public method asserts its paths are non-blank, formats them
 * into a command template and passes the command to runShellCommand. That helper runs it through a
 * new ShellCommandRunner and rethrows any failure unchecked. Only the checksum check looks at the
 * command output.
 */
package com.prirarix.rcos.sk.base.util;

import com.prirarix.rcos.sk.base.shell.ShellCommandRunner;

import org.springframework.util.Assert;

/**
 * Description: Iso文件工具类
 *
 */
public class IsoFileUtil {
    /**
     * iso包检查MD5成功的结果标志值
     */
    private static final String ISO_FILE_MD5_CHECK_SUCCESS_FLAG = "PASS";

    /**
     * Linux系统iso包检查MD5命令
     */
    private static final String SYSTEM_CMD_CHECK_ISO_MD5 = "checkisomd5 %s";

    /**
     * Linux系统挂载运维包命令
     */
    private static final String SYSTEM_CMD_MOUNT_UPGRADE_ISO = "mount %s %s";

    /**
     * Linux系统卸载运维包命令
     */
    private static final String SYSTEM_CMD_UMOUNT_UPGRADE_ISO = "umount %s";

    /**
     *  检查iso文件的完整性
     *
     * @param isoFilePath iso文件路径 非空
     * @return 检查结果
     */
    public static boolean checkISOMd5(String isoFilePath) {
        Assert.hasText(isoFilePath, "isoFilePath cannot be null!");

        // 检查升级包完整性
        String checkResult = runShellCommand(String.format(SYSTEM_CMD_CHECK_ISO_MD5, isoFilePath));

        // Success is judged only by the text PASS appearing anywhere in the output. Blank output
        // counts as a failed check rather than an exception.
        return org.apache.commons.lang3.StringUtils.isNotBlank(checkResult)
                && checkResult.contains(ISO_FILE_MD5_CHECK_SUCCESS_FLAG);
    }

    /**
     * 挂载ISO文件
     *
     * @param sourceFilePath 源文件路径 非空
     * @param targetDir 目标目录路径 非空
     */
    public static void mountISOFile(String sourceFilePath, String targetDir) {
        Assert.hasText(sourceFilePath, "sourceFilePath cannot be blank!");
        Assert.hasText(targetDir, "targetDir cannot be blank!");

        // The command output is ignored, so a failed mount is noticed only if ShellCommandRunner
        // throws.
        runShellCommand(String.format(SYSTEM_CMD_MOUNT_UPGRADE_ISO, sourceFilePath, targetDir));
    }

    /**
     * 卸载ISO文件
     *
     * @param mountDir 挂载目录 非空
     */
    public static void unmountISOFile(String mountDir) {
        Assert.hasText(mountDir, "mountDir cannot be blank!");

        runShellCommand(String.format(SYSTEM_CMD_UMOUNT_UPGRADE_ISO, mountDir));
    }

    private static String runShellCommand(String command){
        // A fresh runner is created for each command, so calls share no runner state. Any
        // exception, checked or not, is wrapped in a RuntimeException.
        ShellCommandRunner runner = new ShellCommandRunner();
        runner.setCommand(command);
        try {
            return runner.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
