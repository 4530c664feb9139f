package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSEnumInt

/**
 * Each value is the code consumers compare against. The codes run without gaps from 90001 to
 * 90025, so changing a number changes the event it identifies.
 */
enum class NavEventCodePluginEnum(override val value: Int):UTSEnumInt{
    //开始导航
   START_NAVIGATION(90001),
    //停止导航
   STOP_NAVIGATION(90002),
    //即将到达目的地
   WILL_ARRIVE_DESTINATION(90003),
    //导航数据更新
   NAV_DATA_UPDATE(90004),
    //定位信息更新
   LOCATION_UPDATE(90005),
    //偏航，开始重新路线规划
   START_REROUTING(90006),
    //路线规划成功
   INITIAL_ROUTE_SUCCESS(90007),
    //重新路线规划成功
   REROUTE_SUCCESS(90008),
    //重新规划路线失败
   REROUTE_FAIL(90009),
    //播报事件
   PLAY_TTS(90010),
    //GPS状态变化
   GPS_STATUS_CHANGE(90011),
    //修改TTS模式
   TTS_MODE_CHANGE(90012),
    //界面白天黑夜主题变化。全览地图不跟随导航界面自动切换白天黑夜主题
   DAY_NIGHT_CHANGE(90013),
    // 显示全览地图
   SHOW_ENLARGED_MAP(90014),
    // 隐藏全览地图
   HIDE_ENLARGED_MAP(90015),
    // 显示车道线
   SHOW_LANE_GUIDE(90016),
    // 到达途经点
   ARRIVE_WAYPOINT(90017),
    // 隐藏车道线
   HIDE_LANE_GUIDE(90018),
    // 平行路切换
   PARALLEL_ROAD_SWITCH(90019),
    // 进入非引导区间，用于在多路线规划时非引导区间的UI现实
   ENTER_IDLE_SECTION(90020),
    // 主路线变更，用于告知主路线id变更后，外部需要同步更新对应社保关联数据
   MAIN_ROUTE_CHANGED(90021),
    // 离线路线时返回当前主路线的推荐名称等信息
   RECOMMEND_ROUTE_INFO(90022),
    // 添加备选路线
   ADD_ALTERNATIVE_ROUTES(90023),
    // 删除备选路线
   DELETE_ALTERNATIVE_ROUTES(90024),
    // 更新路线路况
   UPDATE_ROUTE_TRAFFIC(90025),
    /**
     * This semicolon ends the entry list and is required before any members are added.
     */
    ;

}
