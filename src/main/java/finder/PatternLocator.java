/*
 * Searches a ZXing BitMatrix for vertical bands in which each row holds a fixed run sequence of
 * set and unset pixels, and returns their corner points. findPatterns looks first for sidePattern,
 * then for centerPattern to its right, and collects eight points per match; findSidePatterns finds
 * each band's top and bottom rows through findRunRange, which scores a window of runs with
 * patternVariance.
 */
package finder;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图案匹配器.
 */
public final class PatternLocator {
	
	/**
	 * findSidePatterns returns top-left, top-right, bottom-left, bottom-right; these maps put the
	 * side match's corners in slots 0, 4, 1, 5 and the center match's in 6, 2, 7, 3.
	 */
	public static final int[] firstIndexMap = new int[]{0,4,1,5};
	public static final int[] secondIndexMap = new int[]{6,2,7,3};
		
	/**
	 * Relative run widths, first run of set pixels: 8 runs of 17 units in all for the side, 9 runs
	 * of 18 units for the center.
	 */
	public static final int[] sidePattern = new int[]{8,1,1,1,1,1,1,3};
	public static final int[] centerPattern = new int[]{7,1,1,3,1,1,1,2,1};
	
	/**
	 * findPatterns:(图案匹配).
	 */
	public static List<ResultPoint[]> findPatterns(boolean usehint, BitMatrix matrix) {
		List<ResultPoint[]> patterns = new ArrayList<>();
		boolean found = false;
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int offset = 0;
		int row = 0;
		while(row < height) {
			ResultPoint lineIndices[] = new ResultPoint[8];
			ResultPoint[] leftPoints = findSidePatterns(matrix,height,width,row,offset,sidePattern);
			for(int i=0;i<firstIndexMap.length;i++) {
				int index = firstIndexMap[i];
				lineIndices[index] = leftPoints[i];
			}
			// The offset and, next line, the center search's start row both come from slot 4, the
			// side match's top-right point, so that search starts on the side band's top row.
			offset = lineIndices[4]==null?offset:(int)lineIndices[4].getX();
			// the center search starts below the side pattern without moving the scan row
			int centerStart = lineIndices[4]==null?row:(int)lineIndices[4].getY();
			ResultPoint[] centerPoints = findSidePatterns(matrix,height,width,centerStart,offset,centerPattern);
			for(int i=0;i<secondIndexMap.length;i++) {
				int index = secondIndexMap[i];
				lineIndices[index] = centerPoints[i];
			}
			// Each search fills all its slots or none, so this means both failed; in the other
			// branch slot 2 or slot 4 is therefore set.
			if(lineIndices[0]==null&&lineIndices[3]==null) {
				if(!found) {
					break;
				}else {
					found = false;
					// Ends a series of matches: scanning resumes from column 0, 5 rows below the
					// lowest bottom edge (slots 1 and 3) of any stored match.
					for(ResultPoint[] i:patterns) {
						if(i[1]!=null) row = (int)Math.max(row,i[1].getY());
						if(i[3]!=null) row = Math.max(row,(int)i[3].getY());
					}
					row += 5;
					offset = 0;
				}
			}else {
				patterns.add(lineIndices);
				if(!usehint) {
					break;
				}
				found = true;
				if(lineIndices[2]!=null) {
					offset = (int)lineIndices[2].getX();
					row = (int)lineIndices[2].getY();
				}else {
					offset = (int)lineIndices[4].getX();
					row = (int)lineIndices[4].getY();
				}
			}
		}
		return patterns;
	}
	
	/**
	 * findSidePatterns:(查找两侧图案).
	 */
	public static ResultPoint[] findSidePatterns(BitMatrix matrix,int height,int width,int startRow,int offset,int[] pattern) {
		
		ResultPoint[] resultPoints = new ResultPoint[4];
		int[] counters = new int[pattern.length];
		int start = startRow;
		int end = height;
		boolean found = false;
		
		// Samples every 5th row; on a hit, walks up one row at a time to the band's top row.
		for(;start<end;start+=5) {
			int[] result = findRunRange(matrix,offset,start,width,false,pattern,counters);
			if(result!=null) {
				// move up while the pattern is still found on the row above
				while(start>0) {
					start--;
					int[] previous = findRunRange(matrix,offset,start,width,false,pattern,counters);
					if(previous==null) {
						start++;
						break;
					}
					result = previous;
				}
				resultPoints[0] = new ResultPoint(result[0],start);
				resultPoints[1] = new ResultPoint(result[1],start);
				found = true;
				break;
			}
		}
		end = start+1;
		if(found) {
			int missedRows = 0;
			int[] correctRange = new int[]{(int)resultPoints[0].getX(),(int)resultPoints[1].getX()};
			for(;end<height;end++) {
				int[] result = findRunRange(matrix,correctRange[0],end,width,false,pattern,counters);
				// A row extends the band only if both ends are within 4 pixels of the last
				// accepted row; 26 misses in a row are bridged and the 27th stops the walk.
				if(result==null||Math.abs(correctRange[0]-result[0])>=5||Math.abs(correctRange[1]-result[1])>=5) {
					if(missedRows>25) {
						break;
					}
					missedRows++;
				}else {
					correctRange = result;
					missedRows = 0;
				}
			}
			// Returns to the last accepted row: last match at 40, misses 41 to 66, break at 67,
			// end = 67 - 27 = 40.
			end -= missedRows+1;
			resultPoints[2] = new ResultPoint(correctRange[0],end);
			resultPoints[3] = new ResultPoint(correctRange[1],end);
		}
		// Drops bands under 10 rows tall; when nothing matched, start is at least height and end
		// is start + 1, so this clears the result too.
		if(end-start<10) {
			for(int i=0;i<4;i++) {
				resultPoints[i] = null;
			}
		}
		return resultPoints;
	}
	
	/**
	 * findRunRange:(查找某条线上的目标图案范围).
	 */
	public static int[] findRunRange(BitMatrix matrix,int startColumn,int row,int width,boolean white,int[] pattern,int[] counters) {
		
		int[] resultRange;
		Arrays.fill(counters,0,counters.length,0);
		int start = 0;
		int end = width;
		int patternStart = startColumn;
		int patternLength = pattern.length;
		
		//extend first patternStart
		int pixelsAhead = 0;
		// Steps left at most 3 positions, never below 0, while matrix.get holds there.
		while(matrix.get(patternStart,row)&&patternStart>start) {
			if(pixelsAhead++>=3) {
				break;
			}
			patternStart--;
		}
		
		//extend last patternEnd
		int patternEnd = patternStart;
		int counterPosition = 0;
		boolean isWhite = white;
		for(;patternEnd<end;patternEnd++) {
			// A run is counted while matrix.get differs from isWhite. isWhite flips at each run
			// boundary.
			boolean rightColor = matrix.get(patternEnd,row)^isWhite;
			if(rightColor) {
				counters[counterPosition]++;
			}else {
				// A good fit returns patternStart and the first column after the last run;
				// otherwise the window drops its first two runs, keeping the color order, and
				// counting goes on.
				if(counterPosition==patternLength-1) {
					if(patternVariance(counters,pattern,0.8f)<0.42f) {
						return new int[]{patternStart,patternEnd};
					}
					patternStart+=counters[0]+counters[1];
					System.arraycopy(counters,2,counters,0,patternLength-2);
					counters[patternLength-2] = 0;
					counters[patternLength-1] = 0;
					counterPosition--;
				}else {
					++counterPosition;
				}
				counters[counterPosition] = 1;
				isWhite = !isWhite;
			}
		}
		// A pattern closed by the row's edge returns width - 1 as its end.
		if(counterPosition==patternLength-1) {
			if(patternVariance(counters,pattern,0.8f)<0.42f) {
				resultRange = new int[]{patternStart,patternEnd-1};
			}else {
				resultRange = null;
			}
		}else {
			resultRange = null;
		}
		return resultRange;
	}

	/**
	 * patternVariance:(计算模式匹配).
	 */
	public static float patternVariance(int[] counters,int[] pattern,float maxIndividualVariance) {
		
		int numCounters = counters.length;
		int total = 0;
		int patternLength = 0;
		
		for (int i = 0; i < numCounters; i++) {
			total += counters[i];
			patternLength += pattern[i];
		}
		if (total < patternLength) {
			// If we don't even have one pixel per unit of bar width, assume this is too small
			// to reliably match, so fail:
			return Float.POSITIVE_INFINITY;
		}
		// Example for sidePattern: counters {8,1,1,1,1,1,1,5} total 19, unit 19/17 ≈ 1.12; the
		// last run should be 3.35, is off by 1.65, over 0.8 × 1.12 ≈ 0.89, so the result is
		// infinity.
		float unitBarWidth = (float) total / (float) patternLength;
		maxIndividualVariance *= unitBarWidth;

		float totalVariance = 0.0f;
		for (int x = 0; x < numCounters; x++) {
			int counter = counters[x];
			float scaledPattern = pattern[x] * unitBarWidth;
			float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
			if (variance > maxIndividualVariance) {
				return Float.POSITIVE_INFINITY;
			}
			totalVariance += variance;
		}
		// Mean deviation per pixel; findRunRange accepts values under 0.42.
		return totalVariance / total;
	}

	
}
