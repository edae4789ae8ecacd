/*
 * Reads a puzzle template XML stream into a PuzzleInfo in one pull-parser pass. It tracks which
 * container the current tag falls under (puzzle settings, photo, image or text pieces) and which
 * piece object is being filled. Leaf values are read by stepping once to their text, and each
 * piece is added to the PuzzleInfo when its closing tag arrives. Photo frame rects after the first
 * can be derived by insetting the first one, using the puzzle type read earlier. parseRect and
 * parsePointF turn brace-wrapped comma lists into Bounds and PointF, giving null for malformed
 * text.
 */
package com.branefen.core;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PuzzleParser {

	//解析拼图模版XML文件
	public static PuzzleInfo parse(InputStream is) throws Exception {
		// Any exception, including a bad number or colour in one leaf, ends the loop and goes to
		// the catch; the stream is closed on both the normal and the failing path.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		PuzzleInfo puzzle  = null;
		PhotoPuzzle photoPuzzle = null;
		StoreGroup imagePuzzle = null;
		TextPuzzle textPuzzle = null;
		try {
			parser.setInput(is, "UTF-8");
			int event_type = parser.getEventType();
			// Only the four container start tags change section; end tags never reset it, so it
			// keeps the last container seen.
			int section = 0;			//当前模块：1 puzzle，2 photoPuzzlePieces，3 imagePuzzlePieces，4 textPuzzlePieces
			// Set back to 0 only when a piece's closing tag is handled. Until then, only frameRect
			// tags of that piece are read, so piece fields placed after frameRectArray are
			// ignored.
			int rectArraySection = 0;	//进入frameRectArray时的模块：1 photo，2 image，3 text，0 未进入
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event after setInput, so the PuzzleInfo exists
					// before any tag is handled.
					puzzle = new PuzzleInfo();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("puzzle")) {
						section = 1;
					} else if (name.equalsIgnoreCase("photoPuzzlePieces")) {
						section = 2;
					} else if (name.equalsIgnoreCase("imagePuzzlePieces")) {
						section = 3;
					} else if (name.equalsIgnoreCase("textPuzzlePieces")) {
						section = 4;
					}
					// Sections are tested as separate ifs, but section holds a single value, so at
					// most one block runs. A break inside a block leaves the whole switch.
					if (section == 1) {
						if (name.equalsIgnoreCase("resId")) {
							// Each leaf steps once to its text. For an element with no content,
							// next() lands on the end tag, getText() returns null, and the field
							// keeps its default.
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setResId(text);
							}
						} else if (name.equalsIgnoreCase("version")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setVersion(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("name")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setName(text);
							}
						} else if (name.equalsIgnoreCase("iconPath")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setIconPath(text);
							}
						} else if (name.equalsIgnoreCase("width")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setWidth(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("height")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setHeight(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("photoAmount")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setPhotoCount(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("formatAmount")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setFormatAmount(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("backgroundColor")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setBackgroundColor(Color.parseColor(text));
							}
						} else if (name.equalsIgnoreCase("backgroundImagePath")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setBackgroundImagePath(text);
							}
						} else if (name.equalsIgnoreCase("backgroundTile")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setBackgroundTile(text);
							}
						} else if (name.equalsIgnoreCase("type")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								// The type stored here selects the inset used when later photo
								// frameRects are derived, so it only affects pieces parsed after
								// it.
								puzzle.setType(Integer.parseInt(text));
							}
						} else if (name.equalsIgnoreCase("filterType")) {
							parser.next();
							String text = parser.getText();
							if (text != null) {
								puzzle.setFilterType(text);
							}
						}
					}
					if (section == 2) {
						// Entering frameRectArray only switches on rect mode for photo pieces;
						// break skips the remaining checks for this tag.
						if (name.equalsIgnoreCase("frameRectArray")) {
							rectArraySection = 1;
							break;
						}
						if (rectArraySection != 1) {
							if (name.equalsIgnoreCase("photoPuzzle")) {
								photoPuzzle = new PhotoPuzzle();
							} else if (name.equalsIgnoreCase("maskPath")) {
								parser.next();
								String text = parser.getText();
								if (text != null && photoPuzzle != null) {
									photoPuzzle.setMaskPath(text);
								}
							} else if (name.equalsIgnoreCase("innerMaskPath")) {
								parser.next();
								String text = parser.getText();
								if (text != null && photoPuzzle != null) {
									photoPuzzle.setInnerMaskPath(text);
								}
							} else if (name.equalsIgnoreCase("filterIndex")) {
								parser.next();
								String text = parser.getText();
								if (text != null && photoPuzzle != null) {
									photoPuzzle.setFilterIndex(Integer.parseInt(text));
								}
							} else if (name.equalsIgnoreCase("backgroundImagePath")) {
								parser.next();
								String text = parser.getText();
								if (text != null && photoPuzzle != null) {
									photoPuzzle.setBackgroundImagePath(text);
								}
							} else if (name.equalsIgnoreCase("backgroundImageInnerFrame")) {
								parser.next();
								String text = parser.getText();
								if (text != null && photoPuzzle != null) {
									Bounds bounds = parseRect(text);
									if (bounds != null) {
										photoPuzzle.setBackgroundImageInnerFrame(bounds);
									}
								}
							}
						} else if (name.equalsIgnoreCase("frameRect")) {
							parser.next();
							String text = parser.getText();
							if (text != null && photoPuzzle != null) {
								Bounds bounds = parseRect(text);
								// The first frameRect of a photo piece is stored as given and
								// becomes the outer frame that later rects are derived from.
								if (photoPuzzle.getBoundsList().size() < 1) {
									if (bounds != null) {
										photoPuzzle.addFrameRect(bounds);
									}
								} else {			//已有外框：文本含":"时直接添加，否则按第一个外框计算内框
									String puzzleText = photoPuzzle.getFrameRectText();
									if (puzzleText.contains(":")) {
										if (bounds != null) {
											photoPuzzle.addFrameRect(bounds);
										}
									} else {
										// The inset per side is 60 for types 6 and 8, 240 for 2
										// and 3, 80 for 4 and 5, and 70 otherwise. In this branch
										// the parsed text of the current frameRect is not used.
										int space = 70;
										int puzzleType = puzzle.getType();
										if (puzzleType == 8 || puzzle.getType() == 6) {
											space = 60;
										} else if (puzzle.getType() == 2 || puzzle.getType() == 3) {
											space = 240;
										} else if (puzzle.getType() == 4 || puzzle.getType() == 5) {
											space = 80;
										}
										Bounds proportionBounds = photoPuzzle.getBoundsList().get(0);
										// A first frame whose bottom() or right() is exactly 1023
										// grows by one; this changes the stored outer frame
										// itself, so it persists for later rects.
										if (proportionBounds.bottom() == 1023) proportionBounds.height += 1;
										if (proportionBounds.right() == 1023) proportionBounds.width += 1;
										Rect outerRect = proportionBounds.toRect();
										int neoLeft = outerRect.left;
										int neoTop = outerRect.top;
										int neoWidth = outerRect.width();
										int neoHeight = outerRect.height();
										// Sides at 0 and sides whose bottom()/right() is not below
										// 1023 stay put, and every other side moves inward by
										// space. For example, with space 80, a frame at left 0,
										// top 512, 1024x512 with bottom() and right() not below
										// 1023 gives left 0, top 592, 1024x432.
										if (neoLeft != 0) {
											neoLeft += space;
											neoWidth -= space;
										}
										if (neoTop != 0) {
											neoTop += space;
											neoHeight -= space;
										}
										if (proportionBounds.bottom() < 1023) {
											neoHeight -= space;
										}
										if (proportionBounds.right() < 1023) {
											neoWidth -= space;
										}
										photoPuzzle.addFrameRect(new Bounds(neoLeft, neoTop, neoWidth, neoHeight));
									}
								}
							}
						}
					}
					if (section == 4) {
						// Same rect-mode switch as for photo pieces, with value 3 marking text
						// pieces.
						if (name.equalsIgnoreCase("frameRectArray")) {
							rectArraySection = 3;
							break;
						}
						if (rectArraySection != 3) {
							if (name.equalsIgnoreCase("textPuzzle")) {
								textPuzzle = new TextPuzzle();
							} else if (name.equalsIgnoreCase("type")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setType(Integer.parseInt(text));
								}
							} else if (name.equalsIgnoreCase("text")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setText(text);
								}
							} else if (name.equalsIgnoreCase("format")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setFormat(text);
								}
							} else if (name.equalsIgnoreCase("language")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setLanguage(text);
								}
							} else if (name.equalsIgnoreCase("align")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									// Only "0", "1" and "2" map to an alignment; any other value
									// leaves it unset.
									if (text.equals("0")) {
										textPuzzle.setAlign(Paint.Align.LEFT);
									} else if (text.equals("1")) {
										textPuzzle.setAlign(Paint.Align.CENTER);
									} else if (text.equals("2")) {
										textPuzzle.setAlign(Paint.Align.RIGHT);
									}
								}
							} else if (name.equalsIgnoreCase("caseString")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setCaseType(Integer.parseInt(text));
								}
							} else if (name.equalsIgnoreCase("editable")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setEditable(Boolean.parseBoolean(text));
								}
							} else if (name.equalsIgnoreCase("font")) {
								// An empty font element clears the font instead of leaving it
								// unchanged.
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setFont(text);
								} else {
									textPuzzle.setFont(null);
								}
							} else if (name.equalsIgnoreCase("font_suffix")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setFontSuffix(text);
								}
							} else if (name.equalsIgnoreCase("font_loc")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setFontLoc(text);
								}
							} else if (name.equalsIgnoreCase("fontSize")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setFontSize(Float.parseFloat(text));
								}
							} else if (name.equalsIgnoreCase("color")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setColor(Color.parseColor(text));
								}
							} else if (name.equalsIgnoreCase("isShadow")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setShadow(Boolean.parseBoolean(text));
								}
							} else if (name.equalsIgnoreCase("shadowOffset")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									PointF offset = parsePointF(text);
									if (offset != null) {
										textPuzzle.setShadowOffset(offset.x, offset.y);
									}
								}
							} else if (name.equalsIgnoreCase("shadowColor")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									// Colours longer than seven characters lose their last two
									// before Color.parseColor, e.g. "#11223344" becomes "#112233".
									if (text.length() > 7) {
										text = text.substring(0, text.length()-2);
									}
									textPuzzle.setShadowColor(Color.parseColor(text));
								}
							} else if (name.equalsIgnoreCase("shadowRadius")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setShadowRadius(Float.parseFloat(text));
								}
							}  else if (name.equalsIgnoreCase("maxCount")) {
								parser.next();
								String text = parser.getText();
								if (text != null && textPuzzle != null) {
									textPuzzle.setMaxCount(Integer.parseInt(text));
								}
							}
						} else if (name.equalsIgnoreCase("frameRect")) {
							parser.next();
							String text = parser.getText();
							if (text != null && textPuzzle != null) {
								Bounds bounds = parseRect(text);
								if (bounds != null) {
									textPuzzle.setFrameRect(bounds);
								}
							}
						}
					}
					if (section == 3) {
						if (name.equalsIgnoreCase("frameRectArray")) {
							rectArraySection = 2;
							break;
						}
						if (rectArraySection != 2) {
							// Image pieces are held in a StoreGroup, with each tag going to the
							// setter called below: type to width, backgroundColor to height,
							// imagePath to name, weatherColor to position, maskPath to icon URL,
							// alpha to scale.
							if (name.equalsIgnoreCase("imagePuzzle")) {
								imagePuzzle = new StoreGroup();
							} else if (name.equalsIgnoreCase("type")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									imagePuzzle.setWidth(Integer.parseInt(text));
								}
							} else if (name.equalsIgnoreCase("backgroundColor")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									// Trimmed the same way as shadowColor: text over seven
									// characters loses its last two.
									if (text.length() > 7) {
										text = text.substring(0, text.length()-2);
									}
									imagePuzzle.setHeight(Color.parseColor(text));
								}
							} else if (name.equalsIgnoreCase("imagePath")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									imagePuzzle.setName(text);
								}
							} else if (name.equalsIgnoreCase("weatherColor")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									if (text.length() > 7) {
										text = text.substring(0, text.length()-2);
									}
									imagePuzzle.setPosition(Color.parseColor(text));
								}
							} else if (name.equalsIgnoreCase("maskPath")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									imagePuzzle.setIconUrl(text);
								}
							} else if (name.equalsIgnoreCase("alpha")) {
								parser.next();
								String text = parser.getText();
								if (text != null && imagePuzzle != null) {
									imagePuzzle.setScale(Double.parseDouble(text));
								}
							}
						} else if (name.equalsIgnoreCase("frameRect")) {
							parser.next();
							String text = parser.getText();
							if (text != null && imagePuzzle != null) {
								Bounds bounds = parseRect(text);
								if (bounds != null) {
									// Each frameRect inside an image piece's array is passed to
									// addEntry in document order.
									imagePuzzle.addEntry(bounds);
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String name_end = parser.getName();
					// Closing a piece tag hands the piece to the PuzzleInfo and clears it, so leaf
					// tags are ignored until the next piece opens, and it also leaves rect mode.
					if (photoPuzzle != null && name_end.equalsIgnoreCase("photoPuzzle")) {
						puzzle.addPhotoPuzzle(photoPuzzle);
						photoPuzzle = null;
						rectArraySection = 0;
					}
					if (imagePuzzle != null && name_end.equalsIgnoreCase("imagePuzzle")) {
						puzzle.addImagePuzzle(imagePuzzle);
						imagePuzzle = null;
						rectArraySection = 0;
					}
					if (textPuzzle != null && name_end.equalsIgnoreCase("textPuzzle")) {
						puzzle.addTextPuzzle(textPuzzle);
						textPuzzle = null;
						rectArraySection = 0;
					}
					break;
				default:
					break;
				}
				// After a leaf was read, this call moves on to that leaf's end tag; when the leaf
				// was empty, it moves past it.
				event_type = parser.next();
			}
			is.close();
			return puzzle;
		} catch (Exception e) {
			is.close();
			ErrorLogger.log(e);
			// The returned PuzzleInfo keeps whatever was read before the failure, and the failed
			// flag marks it as incomplete.
			puzzle.setFailed(true);
			return puzzle;
		}
	}
	
	/**
	 * Turns "{left,top,width,height}" into Bounds by stripping braces and splitting on commas,
	 * e.g. "{10,20,300,400}" gives left 10, top 20, width 300, height 400. Fewer than four values,
	 * or any non-integer value (including one padded with spaces), returns null. Values after the
	 * fourth are parsed but not stored.
	 */
	public static Bounds parseRect(String rectString) {
		if (rectString == null) return null;
		if (rectString == "") return null;
		try {
			String str = rectString;
			str = str.replace("{", "");
			str = str.replace("}", "");
			String[] coords = str.split(",");
			if (coords.length < 4) {
				return null;
			}
			Bounds bounds = new Bounds();
			for (int i=0; i<coords.length; i++) {
				int value = Integer.parseInt(coords[i]);
				if (i == 0) {
					bounds.left = value;
				} else if (i == 1) {
					bounds.top = value;
				} else if (i == 2) {
					bounds.width = value;
				} else if (i == 3) {
					bounds.height = value;
				}
			}
			return bounds;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same scheme for "{x,y}" as floats, e.g. "{1.5,-2}" gives (1.5, -2.0). Fewer than two values
	 * or an unparseable number returns null, and values after the second are parsed but ignored.
	 */
	public static PointF parsePointF(String pointString) {
		if (pointString == null) return null;
		if (pointString == "") return null;
		try {
			String str = pointString;
			str = str.replace("{", "");
			str = str.replace("}", "");
			String[] poses = str.split(",");
			if (poses.length < 2) {
				return null;
			}
			PointF point = new PointF();
			for (int i=0; i<poses.length; i++) {
				float value = Float.parseFloat(poses[i]);
				if (i == 0) {
					point.x = value;
				} else if (i == 1) {
					point.y = value;
				}
			}
			return point;
		} catch (Exception e) {
			return null;
		}
	}
}
