package com.dd369.doying.activity.shopdir;

//定义接口
interface SendMessageValue{
}
