package app.core;

import java.util.ArrayList;

public interface ResultCallback {

    /**
     * 返回的字符串
     * @param flag 标识符
     * @param result 字符串
     */
    void onResult(int flag, String result);

    /**
     * 返回的字符串列表
     * @param flag 标识符
     * @param resultArr 字符串列表
     */
    void onResultList(int flag,ArrayList<String> resultArr);

}
