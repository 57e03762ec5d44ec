/*
 * Lets the user pick days of the week for a custom repeat and returns them as a comma-separated
 * string. Seven toggle handlers flip entries of weekFlags between "0" and the day number and show
 * or hide the matching check image. The save action joins the selected days and returns them in
 * the "repeatMode" extra with RESULT_OK.
 */
package com.quarinor.aircleaner.models.task.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.library.widget.TitleBar;

public class WeekSettingActivity extends BaseActivity {

  private ImageView imgWeekOne;
  private ImageView imgWeekTwo;
  private ImageView imgWeekThree;
  private ImageView imgWeekFour;
  private ImageView imgWeekFive;
  private ImageView imgWeekSix;
  private ImageView imgWeekSeven;

  /**
   * Index i holds day i+1 when selected and "0" when not; every day starts selected.
   */
  private String[] weekFlags = {"1", "2", "3", "4", "5", "6", "7"};
  private String selectedDays = "";

  @Override
  protected int getLayoutViewId() {
    return R.layout.activity_week_setting;
  }

  @Override
  protected void onInitData(Intent intent) {
    super.onInitData(intent);
  }

  @Override
  protected void onInitView() {
    super.onInitView();

    mTitleBar.setTitle(R.string.task_setting);
    mTitleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
    mTitleBar.addAction(new TitleBar.Action() {

      @Override
      public String getText() {
        return getResources().getString(R.string.save_string);
      }

      @Override
      public int getIconRes() {
        return 0;
      }

      @Override
      public void performAction(View v) {
        // Reset on each save so a repeated tap does not append to an earlier result.
        selectedDays = "";
        // For example, flags {"1","0","3","0","0","0","0"} build "1,3,", and the trailing comma is
        // cut below to give "1,3".
        for (int i = 0; i < 7; i++) {
          if (!"0".equals(weekFlags[i])) {
            selectedDays = selectedDays + weekFlags[i] + ",";
          }
        }

        // With no day selected, the save does nothing and the screen stays open.
        if (TextUtils.isEmpty(selectedDays)) {
          return;
        }
        Intent data = new Intent();
        data.putExtra("repeatMode", selectedDays.substring(0, selectedDays.length() - 1));
        setResult(RESULT_OK, data);
        finish();
      }
    });

    imgWeekOne = (ImageView) findViewById(R.id.img_week_one);
    imgWeekTwo = (ImageView) findViewById(R.id.img_week_two);
    imgWeekThree = (ImageView) findViewById(R.id.img_week_three);
    imgWeekFour = (ImageView) findViewById(R.id.img_week_four);
    imgWeekFive = (ImageView) findViewById(R.id.img_week_five);
    imgWeekSix = (ImageView) findViewById(R.id.img_week_six);
    imgWeekSeven = (ImageView) findViewById(R.id.img_week_seven);
  }

  /**
   * Each toggle handler flips one day: a "0" entry becomes the day number and its check image
   * shows, and any other value becomes "0" and the check hides.
   */
  public void toMarkedFive(View view) {
    if ("0".equals(weekFlags[4])) {
      imgWeekFive.setVisibility(View.VISIBLE);
      weekFlags[4] = "5";
    } else {
      imgWeekFive.setVisibility(View.GONE);
      weekFlags[4] = "0";
    }
  }

  public void toMarkedFour(View view) {
    if ("0".equals(weekFlags[3])) {
      imgWeekFour.setVisibility(View.VISIBLE);
      weekFlags[3] = "4";
    } else {
      imgWeekFour.setVisibility(View.GONE);
      weekFlags[3] = "0";
    }
  }

  public void toMarkedOne(View view) {
    if ("0".equals(weekFlags[0])) {
      imgWeekOne.setVisibility(View.VISIBLE);
      weekFlags[0] = "1";
    } else {
      imgWeekOne.setVisibility(View.GONE);
      weekFlags[0] = "0";
    }
  }

  public void toMarkedSeven(View view) {
    if ("0".equals(weekFlags[6])) {
      imgWeekSeven.setVisibility(View.VISIBLE);
      weekFlags[6] = "7";
    } else {
      imgWeekSeven.setVisibility(View.GONE);
      weekFlags[6] = "0";
    }
  }

  public void toMarkedSix(View view) {
    if ("0".equals(weekFlags[5])) {
      imgWeekSix.setVisibility(View.VISIBLE);
      weekFlags[5] = "6";
    } else {
      imgWeekSix.setVisibility(View.GONE);
      weekFlags[5] = "0";
    }
  }

  public void toMarkedThree(View view) {
    if ("0".equals(weekFlags[2])) {
      imgWeekThree.setVisibility(View.VISIBLE);
      weekFlags[2] = "3";
    } else {
      imgWeekThree.setVisibility(View.GONE);
      weekFlags[2] = "0";
    }
  }

  public void toMarkedTwo(View view) {
    if ("0".equals(weekFlags[1])) {
      imgWeekTwo.setVisibility(View.VISIBLE);
      weekFlags[1] = "2";
    } else {
      imgWeekTwo.setVisibility(View.GONE);
      weekFlags[1] = "0";
    }
  }
}
