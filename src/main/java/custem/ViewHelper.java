package custem;

/**
 * 个人资料页保留的视图辅助对象字段的类型；页面不创建它，也不调用它的方法。
 */
public class ViewHelper {
}
