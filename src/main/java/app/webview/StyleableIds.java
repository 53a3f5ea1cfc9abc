/*
 * Groups attribute resource ids into int arrays, with int constants that name positions inside
 * them. Within every array the ids run in ascending order, and an index constant picks the element
 * at that position. Inserting or removing an id shifts every later position, so arrays and
 * constants must change together. The final modifier fixes only each array reference, so a write
 * to an element would be seen by every reader of the shared array.
 */
package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class StyleableIds {

  /**
   * Several ids here also appear in attrIds05 at other positions. For example, 2130968843 is
   * element 13 here but element 3 there, so an index is meaningful only for the array it was
   * written for.
   */
  public static final int[] attrIds01 = {
      2130968642, 2130968643, 2130968644, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
      2130968754, 2130968777, 2130968782, 2130968783, 2130968795, 2130968843, 2130968848, 2130968853,
      2130968854, 2130968856, 2130968866, 2130968880, 2130968966, 2130968985, 2130969003, 2130969010,
      2130969011, 2130969071, 2130969074, 2130969144, 2130969154,
  };

  /**
   * A single entry accepts only index 0. For example, indexA fits but indexB = 1 would throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] attrIds02 = {
      16842931,
  };

  public static final int[] attrIds03 = {
      16843071,
  };

  /**
   * Empty, so its length is 0 and any index, even 0, throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] attrIds04 = {
  };

  public static final int[] attrIds05 = {
      2130968642, 2130968643, 2130968727, 2130968843, 2130969074, 2130969154,
  };

  public static final int[] attrIds06 = {
      2130968801, 2130968870,
  };

  /**
   * Exactly eight entries, so positions 0 to 7 cover it. For example, indexU = 7 reads 2130969045,
   * the last element.
   */
  public static final int[] attrIds07 = {
      16842994, 2130968681, 2130968682, 2130968957, 2130968958, 2130968982, 2130969044, 2130969045,
  };

  public static final int[] attrIds08 = {
      16843033, 2130969056, 2130969142, 2130969143,
  };

  public static final int[] attrIds09 = {
      16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968821, 2130968827,
      2130968889, 2130968953, 2130969106,
  };

  /**
   * The longest array here, so every index constant below, at most 7, falls inside it.
   */
  public static final int[] attrIds10 = {
      16842839, 16842926, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
      2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968605,
      2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613,
      2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621,
      2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968636, 2130968661, 2130968675,
      2130968676, 2130968677, 2130968678, 2130968679, 2130968683, 2130968684, 2130968696, 2130968701,
      2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740,
      2130968741, 2130968743, 2130968761, 2130968779, 2130968780, 2130968781, 2130968784, 2130968786,
      2130968789, 2130968790, 2130968792, 2130968793, 2130968794, 2130968853, 2130968865, 2130968955,
      2130968956, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
      2130968993, 2130968994, 2130968995, 2130969002, 2130969004, 2130969014, 2130969015, 2130969016,
      2130969017, 2130969036, 2130969037, 2130969038, 2130969039, 2130969053, 2130969054, 2130969078,
      2130969117, 2130969118, 2130969119, 2130969120, 2130969122, 2130969123, 2130969124, 2130969125,
      2130969128, 2130969129, 2130969196, 2130969197, 2130969198, 2130969199, 2130969206, 2130969210,
      2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
      2130969219,
  };

  public static final int[] attrIds11 = {
      2130968973,
  };

  public static final int[] attrIds12 = {
      2130968629,
  };

  /**
   * Eight consecutive ids, so element i equals 2130968769 + i. For example, indexR = 4 reads
   * 2130968773.
   */
  public static final int[] attrIds13 = {
      2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776,
  };

  public static final int[] attrIds14 = {
      16843015, 2130968685, 2130968686,
  };

  public static final int[] attrIds15 = {
      2130968840,
  };

  public static final int[] attrIds16 = {
      2130968634, 2130968635, 2130968650, 2130968732, 2130968787, 2130968838, 2130969052, 2130969135,
  };

  public static final int[] attrIds17 = {
      2130968839, 2130969001,
  };

  public static final int[] attrIds18 = {
      2130968633, 2130968872,
  };

  public static final int[] attrIds19 = {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130968783, 2130968785, 2130968975, 2130969041,
  };

  /**
   * Its first element, 16842931, is also the sole entry of attrIds02, and sits at index 0 in both.
   */
  public static final int[] attrIds20 = {
      16842931, 16842996, 16842997, 16843137,
  };

  public static final int[] attrIds21 = {
      16843436, 16843437,
  };

  /**
   * Shares 16842766 and 16842960 with attrIds23, but at indices 0 and 1 here versus 1 and 2 there.
   */
  public static final int[] attrIds22 = {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
  };

  public static final int[] attrIds23 = {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
      16843235, 16843236, 16843237, 16843375, 2130968604, 2130968622, 2130968623, 2130968631, 2130968748,
      2130968862, 2130968863, 2130968987, 2130969040, 2130969200,
  };

  public static final int[] attrIds24 = {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969006, 2130969069,
  };

  public static final int[] attrIds25 = {
      16843126, 16843465, 2130968988,
  };

  public static final int[] attrIds26 = {
      2130969058,
  };

  public static final int[] attrIds27 = {
      2130968970, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969068, 2130969132,
  };

  public static final int[] attrIds28 = {
      2130969207, 2130969208,
  };

  public static final int[] attrIds29 = {
      16842970, 16843039, 16843296, 16843364, 2130968720, 2130968744, 2130968778, 2130968841,
      2130968864, 2130968890, 2130969012, 2130969013, 2130969034, 2130969035, 2130969070, 2130969075,
      2130969209,
  };

  public static final int[] attrIds30 = {
      16842930, 16843126, 16843131, 16843362, 2130969003,
  };

  public static final int[] attrIds31 = {
      16843044, 16843045, 16843074, 2130969043, 2130969055, 2130969076, 2130969077, 2130969079,
      2130969136, 2130969137, 2130969138, 2130969201, 2130969202, 2130969203,
  };

  public static final int[] attrIds32 = {
      2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163,
      2130969164, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969191, 2130969192,
      2130969193, 2130969194,
  };

  public static final int[] attrIds33 = {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
      16843108, 16843692, 2130968827, 2130969106,
  };

  /**
   * Together with attrIds32 and attrIds35, this covers every id from 2130969155 to 2130969194
   * exactly once. These four ids, 2130969175 to 2130969178, are the ones the other two lack.
   */
  public static final int[] attrIds34 = {
      2130969175, 2130969176, 2130969177, 2130969178,
  };

  public static final int[] attrIds35 = {
      2130969162, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
      2130969172, 2130969173, 2130969174, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
      2130969189, 2130969190,
  };

  public static final int[] attrIds36 = {
      16842927, 16843072, 2130968680, 2130968728, 2130968729, 2130968749, 2130968750, 2130968751,
      2130968752, 2130968753, 2130968754, 2130968966, 2130968967, 2130968972, 2130968983, 2130968984,
      2130969003, 2130969071, 2130969072, 2130969073, 2130969144, 2130969146, 2130969147, 2130969148,
      2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
  };

  public static final int[] attrIds37 = {
      16842752, 16842970, 2130968990, 2130968991, 2130969134,
  };

  public static final int[] attrIds38 = {
      16842964, 2130968645, 2130968646,
  };

  public static final int[] attrIds39 = {
      16842960, 16842994, 16842995,
  };

  /**
   * Consecutive positions 0 to 7. smallIndexL reads the first element and smallIndexU the eighth,
   * so smallIndexU needs an array of at least eight entries.
   */
  public static final int smallIndexL = 0;
  public static final int smallIndexO = 1;
  public static final int smallIndexP = 2;
  public static final int smallIndexQ = 3;
  public static final int smallIndexR = 4;
  public static final int smallIndexS = 5;
  public static final int smallIndexT = 6;
  public static final int smallIndexU = 7;
  /**
   * Restarts at 0. Constants with equal values, such as smallIndexX, indexA, indexD, indexN and
   * indexW, all read the first element of whichever array they are used with.
   */
  public static final int smallIndexX = 0;
  /**
   * Values 0 and 1, the only valid positions in two-entry arrays such as attrIds06, attrIds17,
   * attrIds18, attrIds21 and attrIds28.
   */
  public static final int indexA = 0;
  public static final int indexB = 1;
  public static final int indexD = 0;
  /**
   * These eight hold the same values, one for one, as smallIndexL through smallIndexU.
   */
  public static final int indexN = 0;
  public static final int indexO = 1;
  public static final int indexP = 2;
  public static final int indexQ = 3;
  public static final int indexR = 4;
  public static final int indexS = 5;
  public static final int indexT = 6;
  public static final int indexU = 7;
  /**
   * Another 0 and 1 pair. Like indexA and indexB, it is valid for any array of two or more
   * entries.
   */
  public static final int indexW = 0;
  public static final int indexX = 1;
}
