/*
 * Builds a command line from a command and escaped arguments, runs it as an operating-system
 * process without a shell, and returns its output. setCommand and appendArgs append to one shared
 * builder; execute splits that text back into tokens, reads standard output and standard error
 * concurrently, then waits for the exit code. A resolver builds the result from the exit code and
 * the captured text. The no-argument execute uses a resolver that runs the error handler chain on
 * a non-zero code. The builder is never cleared, so a second execute reruns the same command.
 */
package com.prirarix.rcos.sk.base.shell;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 简单命令执行类，不支持管道操作，如：ls / | grep path<br>
 */

public class ShellCommandRunner {

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private static final String SPACE = " ";

    private static final Charset DEFAULT_CHAR_SET = Charset.forName("utf-8");

    /**
     * 日志
     */
    protected static Logger LOGGER = LoggerFactory.getLogger(ShellCommandRunner.class);

    /**
     * On failure, handlers run in list order. The default handler added in the constructor stays
     * last because addErrorHandler inserts at the front.
     */
    private LinkedList<ErrorHandler> errorHandlerList = Lists.newLinkedList();

    private StringBuilder commandBuilder = new StringBuilder();

    /**
     * 构造函数
     */
    public ShellCommandRunner() {
        errorHandlerList.add(DefaultErrorHandler.INSTANCE);
    }

    /**
     * 设置命令头
     *
     * @param command 命令
     * @return this
     */
    public ShellCommandRunner setCommand(String command) {
        Assert.hasText(command, "command must has text");
        // Appends to the shared builder, so call order decides where this text lands among the
        // arguments.
        commandBuilder.append(command);
        return this;
    }

    /**
     * 添加命令参数
     *
     * @param args 命令参数列表
     * @return this
     */
    public ShellCommandRunner appendArgs(String... args) {
        Assert.notEmpty(args, "args must not be empty");
        for (String arg : args) {
            Assert.hasText(arg, "参数不能为空字符串");
            if (arg.contains(SPACE)) {
                // 携带了空格，替换为\ ， 如a aa，转为a\ aa
                arg = arg.replace(SPACE, "\\ ");
            }
            // Each argument is prefixed by a space, and tokenize later restores the boundaries.
            // Example: setCommand("ls") then appendArgs("my dir") builds "ls my\ dir", which
            // yields the tokens ls and "my dir".
            commandBuilder.append(SPACE).append(arg);
        }
        return this;
    }

    /**
     * 设置错误处理器，待设置的处理器是第一个处理器
     *
     * @param handler 错误处理器
     * @return this
     */
    public ShellCommandRunner addErrorHandler(ErrorHandler handler) {
        Assert.notNull(handler, "handler must not be null");
        // The most recently added handler runs first, and the default handler, which always
        // throws, runs last.
        errorHandlerList.addFirst(handler);
        return this;
    }

    /**
     * 执行，执行失败则抛出异常
     *
     * @return 命令输出， 无输出则为空字符串。
     * @throws BusinessException 业务异常
     */
    public String execute() throws BusinessException {

        return this.execute(new ReturnValueResolver<String>() {
            @Override
            public String resolve(String command, Integer exitValue, @Nullable String output) throws BusinessException {
                Assert.hasText(command, "command must not be empty");
                Assert.notNull(exitValue, "exitValue must not be null");
                // Here output holds standard error. A throwing handler stops the chain, and if no
                // earlier handler throws, the default one does, so this returns only after a zero
                // exit code.
                if (exitValue != 0) {
                    // 处理失败
                    for (ErrorHandler handler : errorHandlerList) {
                        handler.handle(command, exitValue, output);
                    }
                }
                return output;
            }
        });
    }

    /**
     * 执行，执行失败处理入参解析器的返回值
     *
     * @param resolver 入参解析器
     * @param <T> 泛型T
     * @return 输出
     * @throws BusinessException 业务异常
     */
    public <T> T execute(ReturnValueResolver<T> resolver) throws BusinessException {
        Assert.notNull(resolver, "resolver must not be null");
        String command = commandBuilder.toString();
        LOGGER.debug("【脚本工具】 执行脚本命令 {}", command);
        Integer exitValue;
        String output;
        String errorOutput;
        Process process = null;
        try {
            // The command is split on whitespace, "\ " stays a space inside an argument, and no
            // shell is started. Pipes and redirects are passed as plain arguments.
            process = Runtime.getRuntime().exec(tokenize(command));
            InputStream inputStream = process.getInputStream();
            Charset charset = DEFAULT_CHAR_SET;
            InputStream errorStream = process.getErrorStream();
            // Standard error is drained on a separate daemon thread while this thread reads
            // standard output, so a process that fills one pipe cannot stall while the other is
            // being read.
            FutureTask<String> errorTask = new FutureTask<>(() -> copyToString(errorStream, charset));
            Thread errorThread = new Thread(errorTask);
            errorThread.setDaemon(true);
            errorThread.start();
            output = copyToString(inputStream, charset);
            // Blocks until standard error reaches end of stream; an IOException from that thread
            // arrives wrapped in ExecutionException.
            errorOutput = errorTask.get();
            exitValue = process.waitFor();
        } catch (IOException | ExecutionException e) {
            throw new RuntimeException("执行脚本失败:" + command, e);
        } catch (InterruptedException e) {
            throw new RuntimeException("执行脚本被中断:" + command, e);
        } finally {
            if (process != null) {
                // Runs on every path, including after a normal exit, so the process is also ended
                // when reading fails.
                process.destroy();
            }
        }

        // On failure the resolver receives standard error instead of standard output.
        if (exitValue != 0) {
            return resolver.resolve(command, exitValue, errorOutput);
        }

        return resolver.resolve(command, exitValue, output);
    }

    /**
     * Splits on space, tab, newline, carriage return and form feed, treating a backslash followed
     * by a space as a literal space and collapsing runs of whitespace. Example: "cp a\ b  c"
     * yields cp, "a b" and c. An empty or all-whitespace command yields an empty array.
     */
    private static String[] tokenize(String command) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            // The bounds check keeps a trailing backslash as an ordinary character; i++ skips the
            // escaped space.
            if (c == '\\' && i + 1 < command.length() && command.charAt(i + 1) == ' ') {
                token.append(' ');
                i++;
            } else if (" \t\n\r\f".indexOf(c) >= 0) {
                if (token.length() > 0) {
                    tokens.add(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(c);
            }
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Reads the stream to its end in 1024-char chunks, decoding with the given charset, and leaves
     * the stream open.
     */
    private static String copyToString(InputStream in, Charset charset) throws IOException {
        StringBuilder output = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(in, charset);
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        int bytesRead = -1;
        while ((bytesRead = inputStreamReader.read(buffer)) != -1) {
            output.append(buffer, 0, bytesRead);
        }
        return output.toString();
    }

    /**
     * 错误处理器
     *
     */
    public interface ErrorHandler {

        /**
         * 处理函数
         *
         * @param command 命令
         * @param exitValue 输出值
         * @param output 输出
         * @throws BusinessException 业务异常
         */
        void handle(String command, Integer exitValue, @Nullable String output) throws BusinessException;
    }

    /**
     * 返回值解析器
     *
     * @param <T> 泛型T
     */
    public interface ReturnValueResolver<T> {

        /**
         * 解析命令
         *
         * @param command 执行命令
         * @param exitValue 输出值
         * @param output 输出
         * @return 结果
         * @throws BusinessException 业务异常
         */
        T resolve(String command, Integer exitValue, @Nullable String output) throws BusinessException;
    }

    /**
     * Always throws, so it ends the chain. Its message includes the command, the captured standard
     * error and the exit code.
     */
    private static class DefaultErrorHandler implements ErrorHandler {

        private static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

        @Override
        public void handle(String command, Integer exitValue, @Nullable String output) {
            Assert.hasText(command, "command must not be empty");
            Assert.notNull(exitValue, "exitValue must not be null");
            throw new IllegalStateException("执行脚本失败: " + command + " 脚本输出:" + output + " 返回码:" + exitValue);
        }
    }
}
