/*
 * Shows the chapters of a study course. Each row holds the chapter name and description, a
 * progress ring of watched lessons over total, the best exam score and a nested list of the
 * chapter's lessons. For each row the chapter map's "vod_list" becomes the lesson list, which is
 * handed, with the same paid flag, to a fresh StudyLifeJieAdapter. Tapping the exam area opens the
 * test screen with the chapter's questionnaire id only when the user has paid and the id is not
 * "0"; every other case ends in a toast.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.ui.view.RoundProgressBar;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class StudyLifeZhangAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<Map<String, Object>> studylists;
    /**
     * Purchase state, passed down unchanged to each nested lesson adapter and used to gate the
     * exam.
     */
    private boolean paid;
    public StudyLifeZhangAdapter(Context context, List<Map<String, Object>> list,boolean paid) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.studylists = list;
        this.paid = paid;
    }

    @Override
    public int getCount() {
        return studylists == null ? 0 : studylists.size();
    }
    @Override
    public Object getItem(int i) {
        return studylists.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.a_class_room_study_life_one, null);
            holder.zhang_name = (TextView) view.findViewById(R.id.zhang_name);
            holder.zhang_content = (TextView) view.findViewById(R.id.zhang_content);
            holder.two_class_room = (ListView) view.findViewById(R.id.two_class_room);
            holder.mRoundProgressBar1 = (RoundProgressBar) view.findViewById(R.id.mRoundProgressBar1);
            holder.xuexijindu_text = (TextView) view.findViewById(R.id.xuexijindu_text);
            holder.dianjikaoshi_layout = (RelativeLayout) view.findViewById(R.id.dianjikaoshi_layout);
            holder.kaoshi_defen_text=(TextView) view.findViewById(R.id.kaoshi_defen_text);
            holder.kaoshi_time_text=(TextView) view.findViewById(R.id.kaoshi_time_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Map<String, Object> zhangMap = studylists.get(position);
        Log.d("zhangMapzhangMap","zhangMap=="+zhangMap);
        // A score of "0" means no exam has been taken, and the text then says the user has not yet
        // sat the pass exam. Otherwise it reads "your highest score is" followed by the value,
        // e.g. "85".
        String score=MapUtil.getString(zhangMap,"score");
        if(score.equals("0")){
            holder.kaoshi_time_text.setText("您尚未参加过关考试");
        }else{
            holder.kaoshi_time_text.setText("您的最高得分为"+score);
        }

        // This lesson list sets both the ring's maximum and the nested list's rows.
        final List<Map<String, String>> jieList = MapUtil.getList(zhangMap,"vod_list");

        holder.zhang_name.setText(MapUtil.getString(zhangMap,"chapter_name"));
        holder.zhang_content.setText(MapUtil.getString(zhangMap,"chapter_des"));
        // A result of -1 is shown as zero lessons watched, so the ring and counter never go
        // negative.
        int view_nums = MapUtil.getInt(zhangMap,"view_nums");
        if(view_nums==-1){
            view_nums=0;
        }
        Log.d("zhangMapzhangMap", "view_nums==" + view_nums);
        final String questionnaire_id=MapUtil.getString(zhangMap,"questionnaire_id");
        // Example: 8 lessons with view_nums 3 give the text "3/8", a ring maximum of 8 and a
        // progress of 3.
        int viewAllNum=jieList.size();
        holder.xuexijindu_text.setText(view_nums+"/"+viewAllNum);
        holder.mRoundProgressBar1.setMax(viewAllNum);
        holder.mRoundProgressBar1.setProgress(view_nums);
        // The listener is replaced on every bind so it uses this row's questionnaire id rather
        // than one from a recycled row.
        holder.dianjikaoshi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paid){
                    Log.d("questionnaire_id","questionnaire_id==="+questionnaire_id);
                    // A questionnaire id of "0" marks a chapter with no test, and the toast says
                    // there are no matching questions.
                    if(!questionnaire_id.equals("0")){
                        IntentUtil.startActivity(context, NowTestActivity.class,questionnaire_id);
                    }else{
                        Toast.makeText(context, "没有对应的试题！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Unpaid users are told to buy the study course before they can take tests.
                    Toast.makeText(context, "购买学习生涯，才能参加测试！", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A new nested adapter is built on every bind, so a recycled row always shows the current
        // chapter's lessons and paid state.
        StudyLifeJieAdapter secondAdapter = new StudyLifeJieAdapter(context, jieList,paid);
        holder.two_class_room.setAdapter(secondAdapter);
        return view;
    }

    static class ViewHolder {
        TextView zhang_name;
        TextView zhang_content;
        TextView xuexijindu_text;
        TextView kaoshi_defen_text;
        TextView kaoshi_time_text;
        RoundProgressBar mRoundProgressBar1;
        ListView two_class_room;
        RelativeLayout dianjikaoshi_layout;
    }

}
