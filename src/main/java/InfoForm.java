import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Mode picks the content: 0 intro, 1 rules, 3 stage mission. Any other value leaves the form empty
 * with no commands.
 */
public class InfoForm extends Form implements CommandListener {

ChoiceGroup teamGroup;
ChoiceGroup optionGroup;


Command backCommand;
Command continueCommand;
Empire empire;
int mode;
public InfoForm(Empire empire,int mode) {
super("");
this.empire = empire;
this.mode = mode;
switch(this.mode) {
  case 0:
    showIntro();
    break;
  case 1:
    showRules();
    break;
  case 3:
    showMission();
    break;
}
// Set after the content is built, so each mode's commands reach commandAction.
this.setCommandListener(this);
}

public void showRules() {
append("【使用规则】 " +
       "\n杂役,资源采集和建设;护卫,攻坚;将军,指挥。" +
        "\n要塞为基础。营帐增加兵力。军营可以训练军队");
append("\n【操作方法】 "+
       "\n方向键（包括2,4,6,8数字键）可以控制光标的移动，数字5键可以选中游戏单位，功能右键可以取消选择"+
       "\n功能左键可以打开系统菜单"+
       "\n当选择一个游戏单位后，再单击选择部队"+
       "\n*键切换选择部队，#键全选部队,1键选择所有战士，3键选择将军"+
       "\n选择杂役后建设建筑物。"
       );
append("\n【关于】   "+
       "\n版权所有：示例工作室"+
       "\nwww.studio.example"+
       "\n中国总发行：示例发行商"+
        "\n更多精彩游戏请访问：wap.publisher.example"+
       "\n客服电话: 000-00000000"+
       "\n 客服:service@publisher.example"+
       "\n"
       );

backCommand = new Command("返回", Command.BACK, 0);
addCommand(backCommand);
}

public void showIntro() {
append("光明正义之师,暗黑魔域军团,波澜壮阔的战役,尽在您掌中。");
continueCommand = new Command("继续",Command.ITEM,0);
addCommand(continueCommand);
backCommand = new Command("返回",Command.BACK,0);
addCommand(backCommand);
}

public void showMission() {
// Without a battle map no stage text appears, and a level outside 1 to 5 adds none. The win and loss
// conditions are always appended.
if(empire.cityMap != null)
switch(empire.cityMap.level)
  {
   case 1:
    append("【硝烟四起】\n光明与黑暗是不能共存。 \n刚消灭魔域盟军的光明帝国元气大伤。\n魔域帝国妄图借机吞并。");
    break;
case  2:
append("【魔军压境】\n魔军大举进攻，举国震惊，帝国将军毫不畏惧。\n 积极备战，以逸待劳，一场恶战即将上演。");
    break;
case  3:
append("【绝地反击】\n帝国将军亲帅精兵,与邪恶魔军对峙.\n引发激烈的善恶对抗.");

    break;
case  4:
append("【正面交锋】\n光明帝国反败为胜.\n为了彻底消灭魔域的威胁，想魔域的主城进发！");
break;
case  5:
append("【魔域决战】\n光明与黑暗的决战一触即发。新的历史即将诞生！");
    break;
}
    append("【胜利条件】\n消灭全部敌方建筑物！");
    append("\n【失败条件】\n我方军队被消灭！");

backCommand = new Command("返回",Command.BACK,0);
addCommand(backCommand);
}

public void commandAction(Command c,Displayable s) {
if (c == continueCommand) {
    if(mode == 0) {
    empire.showStageList(0);
    }
    if(mode == 2) {
    // The first entry of each choice group sets its flag true; any other selection sets it false.
    if(teamGroup.getSelectedIndex() == 0) {
    empire.fogOfWar = true;
    } else {
    empire.fogOfWar = false;
    }
    if(optionGroup.getSelectedIndex() == 0) {
    empire.saving = true;
    } else {
    empire.saving = false;
    }
    empire.showMainMenu();
    }
}
// Back from the mission returns to the battle map rather than the main menu.
if(c == backCommand) {
  if(mode != 3) {
  empire.showMainMenu();
  } else {
  if(empire.cityMap != null) {
  // Cleared before the map becomes current again, so its time does not stay halted.
  empire.cityMap.halted = false;
  empire.display.setCurrent(empire.cityMap);
  }
  }
}
}
}
