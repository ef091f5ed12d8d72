package com.mirevik.xiaowei.util;

/**
 * 异步图片加载器。报警详情只创建它，图片由 ImageLoader 加载。
 */
public class AsyncBitmapLoader {
}
