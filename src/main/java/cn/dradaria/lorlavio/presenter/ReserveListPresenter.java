/*
 * Appointment presenter that fills in page and place before reporting an appointment.
 */
package cn.dradaria.lorlavio.presenter;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;

import java.util.Map;

public class ReserveListPresenter extends AppointPresenter{
    @Override
    protected void addReportParams(Map<String, Object> params) {
        String pageName="列表页";
        String placeName;
        // With a hook, page type "0" keeps 列表页, any other value gives 详情页, and the place is the
        // hook's; without a hook it is 列表页 and 预约列表.
        if(hook!=null){
            if(!hook.getPageType().equals("0")){
                pageName="详情页";
            }
            placeName=hook.getPlaceName();
        }else{
            placeName="预约列表";

        }
        DataAccessManager.putWhereInfoShort(params, pageName, placeName);
        DataAccessManager.reportAppointment(params);

    }

    public ReserveListPresenter(AppointmentItem item) {
        super(item);
    }
}
